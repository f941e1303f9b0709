/*
 * Shows a loading screen for a cloned app while the virtual environment gets it ready, then starts
 * the app's launch activity. launch builds the Intent that carries the app model and the virtual
 * launch Intent. onCreate shows the label, refreshes the app setting in the background and then
 * shows the icon, pre-optimizes the package if needed, and posts a delayed start message. On the
 * first onResume it asks for any missing dangerous permissions; the handler starts the app only
 * while permissionFixed is true, and the permission result sets the flag and posts the start
 * again. Any later resume finishes the activity.
 */
package com.alsatec.dualspace.dual.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatec.dualspace.R;
import com.alsatec.dualspace.common.util.AppInfoUtils;
import com.alsatec.dualspace.common.util.StatusBarUtils;
import com.alsatec.dualspace.virtualapp.loader.AppLoader;
import com.alsatec.dualspace.virtualapp.models.DualAppModel;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.local.VActivityManager;
import com.lody.virtual.helper.proto.AppSetting;

import java.util.ArrayList;
import java.util.List;

public class LoadingActivity extends Activity {
    /**
     * For Intent Arguments
     */
    private static final String MODEL_ARGUMENT = "MODEL_ARGUMENT";
    private static final String TAG = "LoadingActivity";
    /**
     * Request code matched in onRequestPermissionsResult; other codes are ignored there.
     */
    private static final int REQUEST_PERMISSION_CODE = 10;
    private static final int MSG_START_ACTIVITY = 1;
    private static final String KEY_INTENT = "KEY_INTENT";
    private static final String KEY_USER = "KEY_USER";

    private DualAppModel appModel;
    private boolean permissionFixed = false;
    private boolean firstRun = false;
    /**
     * Permission groups already seen during one check, so each group yields at most one
     * permission; cleared at the start of every check.
     */
    private final ArrayList<String> permissionGroups = new ArrayList<>();

    /**
     * Launch Intent held between onCreate and the start message; it is set only when the caller
     * passed a non-null KEY_INTENT.
     */
    private Intent pendingIntent;
    private Handler launchHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.w(TAG, "handleMessage: msg.what:" + msg.what);
            switch (msg.what) {
                case MSG_START_ACTIVITY:
                    Log.d(TAG, "startActivity intent:" + pendingIntent + " mPermissionFixed:" + permissionFixed);
                    // The message is dropped while permissions are still pending;
                    // onRequestPermissionsResult sets the flag and posts the message again.
                    if (permissionFixed) {
                        VActivityManager.get().startActivity(pendingIntent, 0);
                    }
                    break;
            }
        }
    };


    /**
     * Does nothing when getLaunchIntent returns null for the package under user 0, so no loading
     * page opens in that case.
     */
    public static void launch(Context context, DualAppModel appModel) {
        Intent intent = VirtualCore.get().getLaunchIntent(appModel.packageName, 0);
        Log.d(TAG, "launch: intent=" + intent);
        if (intent != null) {
            Intent i = new Intent(context, LoadingActivity.class);
            i.putExtra(MODEL_ARGUMENT, appModel);
            // NEW_TASK is required because the given context need not be an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(KEY_INTENT, intent);
            i.putExtra(KEY_USER, 0);
            context.startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dual_actitivty_loading);
        StatusBarUtils.setStatusBarColor(this,getResources().getColor(R.color.colorPrimary));

        // Marks the next onResume as the first one, which runs the permission check; later resumes
        // finish the activity.
        firstRun = true;
        appModel = getIntent().getParcelableExtra(MODEL_ARGUMENT);

        //Run the background tasks
        AppLoader.getInstance().runInBackground(AppSettingRefresher.of(this)).done(AppIconDoneCallback.of(this));

        TextView appName = (TextView) findViewById(R.id.app_name);
        if (appName != null) {
            appName.setText(AppInfoUtils.getAppLabel(this, appModel.packageName));
        }

        Intent intent = getIntent().getParcelableExtra(KEY_INTENT);
        VirtualCore.get().setLoadingPage(intent, this);
        if (intent != null) {
            long timeStart = System.currentTimeMillis();

            // Pre-optimization runs synchronously here for apps not yet optimized; a failure is
            // only printed, and the launch still goes ahead.
            if (!appModel.optimized) {
                try {
                    VirtualCore.get().preOpt(appModel.packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Pads the loading screen to at least 500 ms: if preOpt took 120 ms, the delay is 380
            // ms; if it took 700 ms, the delay is 0.
            long delta = System.currentTimeMillis() - timeStart;
            long delay = 0;
            if (delta < 500L) {
                delay = 500L - delta;
            }

            Log.d(TAG, "onCreate: start activity after ms:" + delay);
            pendingIntent = intent;
            launchHandler.sendEmptyMessageDelayed(MSG_START_ACTIVITY, delay);
        }
    }

    /**
     * Called through AppSettingRefresher on AppLoader's background runner; it replaces appModel
     * with a new model built from the stored AppSetting and keeps the old model if the package is
     * not found.
     */
    void refreshAppSetting() {
        AppSetting appSetting = VirtualCore.get().findApp(appModel.packageName);
        if (appSetting != null) {
            appModel = new DualAppModel(this, appSetting);
        }
    }

    /**
     * Done callback of the background refresh, so the icon comes from the refreshed appModel
     * whenever a fresh AppSetting was found.
     */
    void showAppIcon(Void result) {
        ImageView appIcon = (ImageView) findViewById(R.id.app_icon);
        if (appIcon != null) {
            appIcon.setImageDrawable(appModel.icon);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume mFirstRun:" + firstRun);
        // firstRun is true only for the resume that follows onCreate.
        if (firstRun) {
            checkAndRequestPermissions(appModel.packageName);
            firstRun = false;
        } else {
            //finish activity
            finish();
        }
    }

    private void checkAndRequestPermissions(String pkg) {
        // Starts with an empty group list and assumes nothing is missing; permissionFixed turns
        // false only if a request is actually made.
        permissionGroups.clear();
        permissionFixed = true;

        // Runtime permissions exist only from Android M; on older versions the flag stays true and
        // the start message launches directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = VirtualCore.get().findAppPermissions(pkg);
            if (permissions != null) {
                List<String> needPermissions = new ArrayList<String>();

                //check all the permissions first.
                for (String permission : permissions) {
                    // Only the first dangerous permission of each group is checked; for example,
                    // two permissions from one group yield a single check.
                    if (!isNewDangerousPermission(this, permission)) {
                        continue;
                    }
                    // The grant is checked against this host package, not the cloned app's
                    // package.
                    if (getPackageManager().checkPermission(permission, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "checkPermission permission: " + permission);
                        needPermissions.add(permission);
                    }
                }

                //request all the missing permissions
                if (needPermissions.size() > 0) {
                    permissionFixed = false;
                    String[] perms = new String[needPermissions.size()];
                    needPermissions.toArray(perms);
                    // The result arrives in onRequestPermissionsResult with
                    // REQUEST_PERMISSION_CODE.
                    ActivityCompat.requestPermissions(this, perms, REQUEST_PERMISSION_CODE);
                }
            }
        }
    }

    /**
     * Returns true only for a permission whose base protection level is dangerous and whose group
     * has not been seen since the last clear, and records that group as a side effect; unknown
     * permissions return false.
     */
    private boolean isNewDangerousPermission(Context context, String permission) {
        try {
            PermissionInfo pi = context.getPackageManager().getPermissionInfo(permission, 0);
            // Masks off the flag bits so that only the base protection level is compared.
            if ((pi.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                String group = pi.group;
                if (!permissionGroups.contains(group)) {
                    permissionGroups.add(group);
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // unknown permission: not requested
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "onRequestPermissionsResult: granted");
                } else {
                    Log.e(TAG, "onRequestPermissionsResult fail!");
                }
                // The launch proceeds whether or not permissions were granted; only the first
                // result is examined, and only for the log.
                permissionFixed = true;
                launchHandler.sendEmptyMessage(MSG_START_ACTIVITY);
                return;
            }
        }
    }
}
