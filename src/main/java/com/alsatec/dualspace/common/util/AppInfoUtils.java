/*
 * Looks up facts about an installed package through PackageManager and reports an install event.
 * Each getter asks for the package's PackageInfo with no extra flags and takes one field or loaded
 * resource from it. On NameNotFoundException a getter prints the stack trace and returns its
 * starting value: an empty string for the version, null for the others. reportAppInstall builds a
 * map from a DualAppModel's label, its package name and the looked-up version name, then hands it
 * to EventReporter with the application context.
 */
package com.alsatec.dualspace.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.alsatec.dualspace.virtualapp.models.DualAppModel;

import alsatec.com.mylibrary.collection.EventReporter;

import java.util.HashMap;
import java.util.Map;

public class AppInfoUtils {

    /**
     * The version comes from getVersionName, so a package that is no longer installed is still
     * reported, with an empty versionName instead of an exception.
     */
    public static void reportAppInstall(Context context, DualAppModel dualApp, String eventName) {
        Map<String, String> messages = new HashMap<>();
        messages.put("appName", dualApp.label);
        messages.put("packageName", dualApp.packageName);
        messages.put("versionName", getVersionName(context, dualApp.packageName));
        EventReporter.report(context.getApplicationContext(), eventName, messages);
    }

    public static String getVersionName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Stays empty, not null, when the package cannot be found.
        String versionName = "";
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns null when the package is not installed; otherwise the icon loaded from its
     * ApplicationInfo through the same PackageManager.
     */
    public static Drawable getAppIcon(Context mContext, String packageName) {
        PackageManager pm = mContext.getPackageManager();
        Drawable appIcon = null;
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            appIcon = pi.applicationInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appIcon;
    }

    public static String getAppLabel(Context mContext, String packageName) {
        PackageManager pm = mContext.getPackageManager();
        // Stays null when the package cannot be found.
        String appLabel = null;
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            appLabel = (String) pi.applicationInfo.loadLabel(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appLabel;
    }

    // 获得 apk 的源码位置
    public static String getSourceDir(Context mContext, String packageName) {
        PackageManager pm = mContext.getPackageManager();
        String appSourceDir = null;
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            // publicSourceDir is the path of the publicly readable part of the installed APK.
            appSourceDir = pi.applicationInfo.publicSourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appSourceDir;
    }
}
