// Stand-in for the app-virtualization engine's core: a single-process version that records
// "installed" apps in SharedPreferences and launches the device's own copies.
package com.lody.virtual.client.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lody.virtual.client.hook.delegate.PhoneInfoDelegate;
import com.lody.virtual.helper.proto.AppSetting;
import com.lody.virtual.helper.proto.InstallResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VirtualCore {

    private static final String PREFS_NAME = "virtual_apps";
    private static final String DEPEND_SYSTEM_SUFFIX = ":dependSystem";
    /**
     * Install flag bit that marks an app as depending on the system copy.
     */
    private static final int FLAG_DEPEND_SYSTEM = 32;

    private static final VirtualCore INSTANCE = new VirtualCore();

    private Context context;
    private PhoneInfoDelegate phoneInfoDelegate;

    public static VirtualCore get() {
        return INSTANCE;
    }

    /**
     * Keeps the application context, or the given context when it has none.
     */
    public void startup(Context context) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    public Context getContext() {
        return context;
    }

    public boolean isMainProcess() {
        return true;
    }

    public boolean isVAppProcess() {
        return false;
    }

    public void setPhoneInfoDelegate(PhoneInfoDelegate delegate) {
        this.phoneInfoDelegate = delegate;
    }

    public PackageManager getUnHookPackageManager() {
        return context.getPackageManager();
    }

    /**
     * Records the device package whose source dir is apkPath; fails when none matches.
     */
    public InstallResult installApp(String apkPath, int flags) {
        InstallResult result = new InstallResult();
        if (apkPath == null) {
            result.error = "apk path is null";
            return result;
        }
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            ApplicationInfo appInfo = info.applicationInfo;
            if (appInfo != null && (apkPath.equals(appInfo.sourceDir) || apkPath.equals(appInfo.publicSourceDir))) {
                prefs().edit()
                        .putString(info.packageName, apkPath)
                        .putBoolean(info.packageName + DEPEND_SYSTEM_SUFFIX, (flags & FLAG_DEPEND_SYSTEM) != 0)
                        .apply();
                Log.d("VirtualCore", "installApp: package=" + info.packageName);
                result.isSuccess = true;
                result.packageName = info.packageName;
                return result;
            }
        }
        result.error = "no installed package has apk path " + apkPath;
        return result;
    }

    public boolean isAppInstalled(String pkg) {
        return prefs().contains(pkg);
    }

    /**
     * Removes the record; true when it was there.
     */
    public boolean uninstallApp(String pkg) {
        if (!isAppInstalled(pkg)) {
            return false;
        }
        prefs().edit()
                .remove(pkg)
                .remove(pkg + DEPEND_SYSTEM_SUFFIX)
                .apply();
        return true;
    }

    public AppSetting findApp(String pkg) {
        SharedPreferences prefs = prefs();
        if (!prefs.contains(pkg)) {
            return null;
        }
        AppSetting setting = new AppSetting();
        setting.packageName = pkg;
        setting.apkPath = prefs.getString(pkg, null);
        setting.dependSystem = prefs.getBoolean(pkg + DEPEND_SYSTEM_SUFFIX, false);
        return setting;
    }

    /**
     * The device package's requested permissions; null when not recorded or not on the device.
     */
    public List<String> findAppPermissions(String pkg) {
        if (!isAppInstalled(pkg)) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) {
                return new ArrayList<String>();
            }
            return new ArrayList<String>(Arrays.asList(info.requestedPermissions));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The device's launch intent for a recorded package, else null; userId is ignored.
     */
    public Intent getLaunchIntent(String pkg, int userId) {
        if (!isAppInstalled(pkg)) {
            return null;
        }
        return context.getPackageManager().getLaunchIntentForPackage(pkg);
    }

    public void setLoadingPage(Intent intent, Activity activity) {
        // Nothing to do: a single-process stand-in has no loading page between processes.
    }

    public void preOpt(String pkg) throws IOException {
        // Nothing to do: a single-process stand-in runs the device's own code, already optimized.
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
