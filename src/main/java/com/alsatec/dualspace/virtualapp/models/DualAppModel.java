package com.alsatec.dualspace.virtualapp.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.alsatec.dualspace.common.util.AppInfoUtils;
import com.lody.virtual.helper.proto.AppSetting;

/**
 * One app of the second space, as listed, stored and passed in intents. The icon is not
 * parcelled, so it is null on the receiving side.
 */
public class DualAppModel implements Parcelable {

    public String packageName;
    public String label;
    public Drawable icon;
    public String apkPath;
    public boolean dependOnSystem;
    public boolean optimized;

    private int id;
    private String category;
    private String description;
    private String appState;
    /**
     * 1 marks a preset that is not added yet.
     */
    private int state;
    private long date;

    public DualAppModel() {
    }

    public DualAppModel(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Takes the package and apk path from the engine's record, and label and icon from the device.
     */
    public DualAppModel(Context context, AppSetting setting) {
        packageName = setting.packageName;
        apkPath = setting.apkPath;
        dependOnSystem = setting.dependSystem;
        label = AppInfoUtils.getAppLabel(context, packageName);
        icon = AppInfoUtils.getAppIcon(context, packageName);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added to one side
     * at a different place shifts every later field.
     */
    protected DualAppModel(Parcel in) {
        packageName = in.readString();
        label = in.readString();
        apkPath = in.readString();
        dependOnSystem = in.readByte() != 0;
        optimized = in.readByte() != 0;
        id = in.readInt();
        category = in.readString();
        description = in.readString();
        appState = in.readString();
        state = in.readInt();
        date = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor field for field. The icon is left out because a
        // Drawable is not parcelled.
        dest.writeString(packageName);
        dest.writeString(label);
        dest.writeString(apkPath);
        // Each boolean is one byte, 1 or 0. Any non-zero byte reads back as true.
        dest.writeByte((byte) (dependOnSystem ? 1 : 0));
        dest.writeByte((byte) (optimized ? 1 : 0));
        dest.writeInt(id);
        dest.writeString(category);
        dest.writeString(description);
        dest.writeString(appState);
        dest.writeInt(state);
        dest.writeLong(date);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    public static final Creator<DualAppModel> CREATOR = new Creator<DualAppModel>() {
        @Override
        public DualAppModel createFromParcel(Parcel in) {
            return new DualAppModel(in);
        }

        @Override
        public DualAppModel[] newArray(int size) {
            return new DualAppModel[size];
        }
    };

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Name is the label field under another accessor, so setName and label change the same value.
     */
    public String getName() {
        return label;
    }

    public void setName(String name) {
        this.label = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppState() {
        return appState;
    }

    public void setAppState(String appState) {
        this.appState = appState;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    @Override
    public String toString() {
        // Label and icon are not part of the text.
        return "DualAppModel{" + packageName + ", state=" + state + ", date=" + date + "}";
    }
}
