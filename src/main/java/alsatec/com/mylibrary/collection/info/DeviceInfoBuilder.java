package alsatec.com.mylibrary.collection.info;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import alsatec.com.mylibrary.collection.model.DeviceInfo;

/**
 * Fills a DeviceInfo from the build constants and the device's memory, storage and screen. Sizes
 * are in bytes and pixels.
 */
public class DeviceInfoBuilder {

    public static DeviceInfo build(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setFingerPrint(Build.FINGERPRINT);
        deviceInfo.setFingerChip(Build.HARDWARE);
        deviceInfo.setSdkCode(String.valueOf(Build.VERSION.SDK_INT));
        deviceInfo.setSdkName(Build.VERSION.RELEASE);
        deviceInfo.setDeviceModel(Build.MODEL);
        // A large or bigger screen counts as a tablet.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        deviceInfo.setDeviceType(size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone");
        deviceInfo.setPlatform("android");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            deviceInfo.setRamSize(String.valueOf(memoryInfo.totalMem));
        }
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        deviceInfo.setStorageSize(String.valueOf((long) statFs.getBlockCount() * statFs.getBlockSize()));
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        deviceInfo.setScreenWidth(String.valueOf(metrics.widthPixels));
        deviceInfo.setScreenHeight(String.valueOf(metrics.heightPixels));
        return deviceInfo;
    }
}
