/*
 * Common header of identifying fields attached to DeviceInfo and ActionReport payloads, filled
 * through setters and emitted by Gson under the keys in its SerializedName annotations. Every
 * field is a String with no getter, so its values leave the object only through serialization. A
 * field that is never set stays null, and Gson's default settings omit it from the JSON. Paired
 * values such as imei and imei2, imsi and imsi2, and spn and spn2 are sent as separate keys.
 */
package alsatec.com.mylibrary.collection.model;

import com.google.gson.annotations.SerializedName;

public class HeadInfo {

    /**
     * The annotation fixes the JSON key, so renaming the Java field does not change the output.
     */
    @SerializedName("projectNum")
    private String projectNum;
    @SerializedName("userId")
    private String userId;
    /**
     * This createTime is a String, unlike the long in EventRecord, so whatever formatting the
     * caller applies is sent unchanged.
     */
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("appVersion")
    private String appVersion;
    @SerializedName("appVersionCode")
    private String appVersionCode;
    @SerializedName("local")
    private String local;
    @SerializedName("networkOperator")
    private String networkOperator;
    @SerializedName("mac")
    private String mac;
    @SerializedName("imei")
    private String imei;
    @SerializedName("imei2")
    private String imei2;
    @SerializedName("imsi")
    private String imsi;
    @SerializedName("imsi2")
    private String imsi2;
    @SerializedName("spn")
    private String spn;
    @SerializedName("spn2")
    private String spn2;
    @SerializedName("ipAddress")
    private String ipAddress;
    @SerializedName("apn")
    private String apn;
    @SerializedName("mccmnc")
    private String mccmnc;

    public void setProjectNum(String projectNum) {
        this.projectNum = projectNum;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi2(String imsi2) {
        this.imsi2 = imsi2;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNetworkOperator(String networkOperator) {
        this.networkOperator = networkOperator;
    }

    public void setSpn2(String spn2) {
        this.spn2 = spn2;
    }

    public void setSpn(String spn) {
        this.spn = spn;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMccmnc(String mccmnc) {
        this.mccmnc = mccmnc;
    }
}
