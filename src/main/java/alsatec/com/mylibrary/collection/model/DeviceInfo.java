/*
 * Gson payload describing the device, filled field by field through setters and serialized with
 * the JSON key in each SerializedName annotation. Every value is held as a string, including
 * sizes, so callers must format numbers before setting them. It has no getters, so its contents
 * leave the object only through Gson. CollectionUploader builds one with DeviceInfoBuilder,
 * attaches a HeadInfo and stores the JSON as a row of type 0.
 */
package alsatec.com.mylibrary.collection.model;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {


    @SerializedName("fingerPrint")
    private String fingerPrint;
    @SerializedName("fingerChip")
    private String fingerChip;
    @SerializedName("sdkCode")
    private String sdkCode;
    @SerializedName("sdkName")
    private String sdkName;
    @SerializedName("deviceModel")
    private String deviceModel;
    @SerializedName("deviceType")
    private String deviceType;
    @SerializedName("platform")
    private String platform;
    @SerializedName("ramSize")
    private String ramSize;
    @SerializedName("storageSize")
    private String storageSize;
    @SerializedName("screenWidth")
    private String screenWidth;
    @SerializedName("screenHeight")
    private String screenHeight;
    /**
     * The nested HeadInfo is serialized as an object under headInfo, so each stored device row
     * carries the common header too; fields left unset are null and Gson omits them by default.
     */
    @SerializedName("headInfo")
    private HeadInfo headInfo;


    public void setFingerChip(String fingerChip) {
        this.fingerChip = fingerChip;
    }

    public void setHeadInfo(HeadInfo headInfo) {
        this.headInfo = headInfo;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRamSize(String ramSize) {
        this.ramSize = ramSize;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setSdkCode(String sdkCode) {
        this.sdkCode = sdkCode;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public void setStorageSize(String storageSize) {
        this.storageSize = storageSize;
    }
}
