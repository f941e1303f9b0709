package alsatec.com.mylibrary.collection.info;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import alsatec.com.mylibrary.collection.CollectionConfig;
import alsatec.com.mylibrary.collection.model.HeadInfo;
import alsatec.com.mylibrary.util.FeedbackUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Fills a HeadInfo from what the device reports. Runs on the upload thread; a value the device
 * does not give stays null and is left out of the JSON.
 */
public class HeadInfoBuilder {

    public static HeadInfo build(Context context) {
        HeadInfo headInfo = new HeadInfo();
        headInfo.setProjectNum(CollectionConfig.getAppKey());
        headInfo.setUserId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        headInfo.setCreateTime(String.valueOf(System.currentTimeMillis()));
        headInfo.setPackageName(context.getPackageName());
        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            headInfo.setAppVersion(pkg.versionName);
            headInfo.setAppVersionCode(String.valueOf(pkg.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("HeadInfoBuilder", "build: no package info " + e);
        }
        headInfo.setLocal(Locale.getDefault().toString());
        headInfo.setMac(readMac());
        headInfo.setIpAddress(readIpAddress());
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
        if (active != null) {
            // For a mobile connection the extra info is the APN name.
            headInfo.setApn(active.getExtraInfo());
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            headInfo.setNetworkOperator(tm.getNetworkOperatorName());
            headInfo.setMccmnc(tm.getSimOperator());
            if (FeedbackUtils.hasPhoneStatePermission(context)) {
                fillSimInfo(context, tm, headInfo);
            }
        }
        return headInfo;
    }

    /**
     * Identifiers that need READ_PHONE_STATE; the device may still refuse them.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static void fillSimInfo(Context context, TelephonyManager tm, HeadInfo headInfo) {
        try {
            headInfo.setSpn(tm.getSimOperatorName());
            headInfo.setImsi(tm.getSubscriberId());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                headInfo.setImei(tm.getImei(0));
                headInfo.setImei2(tm.getImei(1));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                headInfo.setImei(tm.getDeviceId(0));
                headInfo.setImei2(tm.getDeviceId(1));
            } else {
                headInfo.setImei(tm.getDeviceId());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fillSecondSim(context, tm, headInfo);
            }
        } catch (SecurityException e) {
            Log.d("HeadInfoBuilder", "fillSimInfo: refused " + e);
        }
    }

    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.N)
    private static void fillSecondSim(Context context, TelephonyManager tm, HeadInfo headInfo) {
        SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        SubscriptionInfo second = sm == null ? null : sm.getActiveSubscriptionInfoForSimSlotIndex(1);
        if (second != null) {
            TelephonyManager tm2 = tm.createForSubscriptionId(second.getSubscriptionId());
            headInfo.setImsi2(tm2.getSubscriberId());
            headInfo.setSpn2(tm2.getSimOperatorName());
        }
    }

    /**
     * The Wi-Fi interface's hardware address, or null.
     */
    private static String readMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] bytes = wlan == null ? null : wlan.getHardwareAddress();
            if (bytes == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.d("HeadInfoBuilder", "readMac: " + e);
            return null;
        }
    }

    /**
     * The first IPv4 address that is not a loopback address, or null.
     */
    private static String readIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.d("HeadInfoBuilder", "readIpAddress: " + e);
        }
        return null;
    }
}
