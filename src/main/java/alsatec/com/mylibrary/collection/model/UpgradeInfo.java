/*
 * Holds the details of an available app upgrade, which Gson can read from the keys in its
 * annotations, and persists them in the private SharedPreferences file named upgrade.
 * saveUpgradeInfo writes all five fields in one commit, and loadUpgradeInfo rebuilds an instance
 * from them or returns null when no package name was stored. Both methods use the application
 * context, so any Context may be passed.
 */
package alsatec.com.mylibrary.collection.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;

public class UpgradeInfo {


    @SerializedName("versionCode")
    private int versionCode = 0;
    /**
     * The JSON key and the preference key used below share the spelling pacakageName; save and
     * load must keep using the same preference key or stored data stops loading.
     */
    @SerializedName("pacakageName")
    private String packageName = "";
    @SerializedName("versionName")
    private String versionName = "";
    @SerializedName("downloadURL")
    private String downloadUrl = "";
    @SerializedName("upgradeContent")
    private String upgradeContent = "";

    public UpgradeInfo() {
    }

    public UpgradeInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpgradeContent() {
        return upgradeContent;
    }

    public void setUpgradeContent(String upgradeContent) {
        this.upgradeContent = upgradeContent;
    }


    @Override
    public String toString() {
        return "__pacakageName:" + packageName
                + "__versionName" + versionName
                + "__versionCode:" + versionCode
                + "__downloadURL:" + downloadUrl;
    }
    /**
     * 保存到本地
     */
    public static void saveUpgradeInfo(Context context, UpgradeInfo upgradeInfo) {

        Context saveContext = context.getApplicationContext();
        SharedPreferences sp = saveContext.getSharedPreferences("upgrade", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("versionCode", upgradeInfo.versionCode);
        editor.putString("pacakageName", upgradeInfo.packageName);
        editor.putString("versionName", upgradeInfo.versionName);
        editor.putString("downloadURL", upgradeInfo.downloadUrl);
        editor.putString("upgradeContent", upgradeInfo.upgradeContent);
        // commit writes to disk before returning, so a load right after this sees the new values.
        editor.commit();
    }
    public static UpgradeInfo loadUpgradeInfo(Context context) {

        Context detectContext = context.getApplicationContext();
        SharedPreferences sp = detectContext.getSharedPreferences("upgrade", Context.MODE_PRIVATE);
        UpgradeInfo upgradeInfo = null;
        String packageName = sp.getString("pacakageName", null);
        // A missing or empty package name means nothing usable was saved, so null is returned and
        // callers must check for it. For example, saving an instance made with the no-arg
        // constructor stores an empty name, and a later load returns null.
        if (packageName != null && !packageName.equals("")) {
            upgradeInfo = new UpgradeInfo(packageName);
            upgradeInfo.setVersionCode(sp.getInt("versionCode", 0));
            // Unlike the field defaults, missing string preferences come back as null here, not as
            // empty strings.
            upgradeInfo.setVersionName(sp.getString("versionName", null));
            upgradeInfo.setDownloadUrl(sp.getString("downloadURL", null));
            upgradeInfo.setUpgradeContent(sp.getString("upgradeContent", null));
        }
        return upgradeInfo;
    }
}
