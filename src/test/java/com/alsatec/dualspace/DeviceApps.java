package com.alsatec.dualspace;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Installs stand-in apps on the Robolectric device: each with a launcher activity, a bitmap icon
 * and an apk path; a "share" one also takes ACTION_SEND text.
 */
public class DeviceApps {

    public static final String FILE = "stubs/device-apps.txt";

    public static void installAll() throws Exception {
        for (String line : Files.readAllLines(Paths.get(FILE))) {
            // Blank lines and lines starting with # are skipped. Every other line reads
            // package|label, with an optional |share.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            // split takes a regex, so the bar is escaped. A line without a bar fails on parts[1].
            String[] parts = line.split("\\|");
            install(parts[0], parts[1], parts.length > 2 && "share".equals(parts[2]));
        }
    }

    public static PackageInfo install(String packageName, String label, boolean share, String... permissions) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.requestedPermissions = permissions;
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        app.sourceDir = app.publicSourceDir = "/data/app/" + packageName + "/base.apk";
        info.applicationInfo = app;
        pm.installPackage(info);

        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        if (share) {
            IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
            // An implicit ACTION_SEND only resolves to activities whose filters have
            // CATEGORY_DEFAULT.
            send.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                send.addDataType("text/plain");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalStateException(e);
            }
            pm.addIntentFilterForActivity(main, send);
        }
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        // The hue comes from the package name's hash, so an app gets the same colour on every run.
        bitmap.eraseColor(Color.HSVToColor(new float[]{Math.abs(packageName.hashCode()) % 360, 0.7f, 0.8f}));
        BitmapDrawable icon = new BitmapDrawable(context.getResources(), bitmap);
        pm.setApplicationIcon(packageName, icon);
        // Set for both the badged and the unbadged lookup, so either one returns the bitmap.
        pm.setUnbadgedApplicationIcon(packageName, icon);
        return info;
    }
}
