package com.alsatec.dualspace.virtualapp.models;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns installed packages into the models of apps a user can put in the second space.
 */
public class AppModelLoader {

    private Context context;

    public AppModelLoader(Context context) {
        this.context = context;
    }

    /**
     * Skips system apps and this app. dependOnSystem is given to every model: such apps run from
     * the apk installed on the device.
     */
    public List<DualAppModel> loadAppModels(Context context, List<PackageInfo> packages, boolean dependOnSystem) {
        PackageManager pm = context.getPackageManager();
        List<DualAppModel> models = new ArrayList<>();
        // The input order is kept, and an empty list gives an empty list.
        for (PackageInfo pkg : packages) {
            ApplicationInfo ai = pkg.applicationInfo;
            // Packages without application info are skipped too, so the lines below never read a
            // null ai.
            if (ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || context.getPackageName().equals(pkg.packageName)) {
                continue;
            }
            // Every model gets the same dependOnSystem value, whatever the package.
            DualAppModel model = new DualAppModel(pkg.packageName);
            model.label = String.valueOf(ai.loadLabel(pm));
            model.icon = ai.loadIcon(pm);
            model.apkPath = ai.publicSourceDir;
            model.dependOnSystem = dependOnSystem;
            models.add(model);
        }
        return models;
    }
}
