package com.alsatec.dualspace;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.alsatec.dualspace.virtualapp.VirtualPhoneInfoDelegate;
import com.alsatec.dualspace.virtualapp.util.PreinstalledAppList;
import com.lody.virtual.IOHook;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.service.ServiceManagerNative;
import com.lody.virtual.client.stub.StubManifest;
import com.lody.virtual.helper.proto.InstallResult;
import com.lody.virtual.helper.utils.VLog;

import alsatec.com.mylibrary.collection.CollectionConfig;
import alsatec.com.mylibrary.collection.db.SqliteCollectionDao;

public class DualApplication extends Application {

    private static DualApplication instance;

    public DualApplication() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // These values are assigned before startup runs. The authorities are built from the
        // package name; for example, "com.example" gives "com.example.virtual_stub_".
        IOHook.ENABLE_IO_HOOK = true;
        StubManifest.STUB_CP_AUTHORITY = base.getPackageName() + ".virtual_stub_";
        ServiceManagerNative.SERVICE_CP_AUTH = base.getPackageName() + ".virtual.service.BinderProvider";
        super.attachBaseContext(base);
        // A startup failure is only printed, and the process goes on.
        try {
            VirtualCore.get().startup(base);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        //初始化收集数据
        CollectionConfig.setAppKey("fanan_dual001");
        CollectionConfig.setDao(new SqliteCollectionDao(getApplicationContext()));

        // This runs in every process. Only the main process installs the listed apps; virtual app
        // processes get the phone info delegate instead.
        if (VirtualCore.get().isMainProcess()) {
            jonathanfinerty.once.Once.initialise(this);
            Log.d("DualApplication", "onCreate: VirtualCore -> isMainProcess");
            installPreinstalledApps();
        } else if (VirtualCore.get().isVAppProcess()) {
            VirtualCore.get().setPhoneInfoDelegate(new VirtualPhoneInfoDelegate());
        }

    }

    /**
     * Each listed package not yet installed virtually is installed from the host copy's sourceDir.
     * A package missing on the device throws from getApplicationInfo, and that error is swallowed,
     * so the package is skipped.
     */
    private void installPreinstalledApps() {
        VirtualCore core = VirtualCore.get();
        PackageManager packageManager = core.getUnHookPackageManager();

        for (String packageName : PreinstalledAppList.preinstalledPackages) {
            if (!core.isAppInstalled(packageName)) {
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    String sourceDir = applicationInfo.sourceDir;
                    InstallResult res = VirtualCore.get().installApp(sourceDir, 34);
                    if (!res.isSuccess) {
                        // A failed install is only logged, and the loop continues.
                        VLog.e(getClass().getSimpleName(), "Warning: Unable to install app %s: %s.",
                                applicationInfo.packageName, res.error);
                    }
                } catch (Throwable e) {
                }
            }
        }
    }
}
