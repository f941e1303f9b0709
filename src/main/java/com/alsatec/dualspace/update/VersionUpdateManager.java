/*
 * Runs the app's self-update as a process-wide singleton: it checks for a newer build, asks the
 * user, downloads the APK with DownloadManager and starts its installation. A manual checkUpdate
 * passes the checker's result through the handler to doNormalUpdate, which tells the
 * UpdateListener; the UI can then call showUpgradeDialog, whose OK button calls downloadApk.
 * autoCheck leads to doAutoUpdate, which prompts the same way while the app is in front and
 * otherwise downloads silently over Wi-Fi. DownloadReceiver later calls requestInstall, and
 * installApk acts on the download type. updateState, downloadType and pendingInfo are shared
 * across all these steps.
 */
package com.alsatec.dualspace.update;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.alsatec.dualspace.R;

import alsatec.com.mylibrary.upgrade.checker.UpgradeChecker;
import alsatec.com.mylibrary.collection.model.UpgradeInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class VersionUpdateManager {
    /**
     * Created lazily by getInstance; the first caller's context supplies the application context
     * kept for the process.
     */
    private static VersionUpdateManager instance = null;
    /**
     * Serialises checkUpdate and autoCheck against each other.
     */
    private static Object lock = new Object();

    private Context appContext;
    private String curVersionName = "";
    /**
     * Stays 0 when the package lookup fails, so any remote version code above 0 then counts as
     * newer.
     */
    private int curVersionCode;
    /**
     * Holds one of the UPDATE_STATE_ values; any state other than idle stops both update paths
     * from prompting or starting another download.
     */
    private int updateState;
    private UpdateListener updateListener;
    /**
     * Records which DOWNLOAD_TYPE_ value started the current download; installApk reads it and
     * then clears it to 0.
     */
    private int downloadType;
    /**
     * The update that a download was started for; installApk reuses it when a background download
     * finishes while the app is in front.
     */
    private UpgradeInfo pendingInfo;

    private static final int MSG_DELAY_NORAL_UPDATE = 1000;
    private static final int MSG_DELAY_AUTO_UPDATE = 1001;
    private static final int MSG_INSTALL_APK = 1002;
    private static final int MSG_DELAY_AUTO_UPDATE2 = 1003;
    /**
     * Created with no looper argument, so it runs on the looper of the thread that constructs the
     * singleton; every delayed update step, and installApk, executes there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("CheckVersionUpdate", "handleMessage: msg.what:" + msg.what);
            switch (msg.what) {
                case MSG_DELAY_NORAL_UPDATE: {
                    UpgradeInfo info = (UpgradeInfo) msg.obj;
                    doNormalUpdate(info, false);
                }
                break;
                // Both auto-update codes lead to doAutoUpdate; separate codes let each entry point
                // remove only its own pending message.
                case MSG_DELAY_AUTO_UPDATE: {
                    UpgradeInfo info = (UpgradeInfo) msg.obj;
                    doAutoUpdate(info);
                }
                break;
                case MSG_INSTALL_APK: {
                    Uri uri = (Uri) msg.obj;
                    installApk(uri);
                }
                break;

                case MSG_DELAY_AUTO_UPDATE2: {
                    UpgradeInfo info = (UpgradeInfo) msg.obj;
                    doAutoUpdate(info);
                }
                break;
                default:
                    break;
            }
        }
    };

    private static final int UPDATE_STATE_IDLE = 0;
    private static final int UPDATE_STATE_DOWNLOAD = 2;
    private static final int UPDATE_STATE_WAIT_CONFIRM = 3;

    private static final int DOWNLOAD_TYPE_RATE = 1;
    private static final int DOWNLOAD_TYPE_BACKGROUND = 2;

    /**
     * Posts the check result to doAutoUpdate after 200 ms, replacing any such message still
     * waiting.
     */
    private UpgradeChecker.Callback delayedCallback = new UpgradeChecker.Callback() {

        @Override
        public void onCheckResult(UpgradeInfo paramUpgradeInfo) {
            handler.removeMessages(MSG_DELAY_AUTO_UPDATE);
            Message msg = new Message();
            msg.what = MSG_DELAY_AUTO_UPDATE;
            msg.obj = paramUpgradeInfo;
            handler.sendMessageDelayed(msg, 200);
        }
    };

    /**
     * Posts the result of a user-started check to doNormalUpdate without delay, replacing any
     * earlier one still queued, and moves that work onto the handler's thread.
     */
    private UpgradeChecker.Callback immediateCallback = new UpgradeChecker.Callback() {

        @Override
        public void onCheckResult(UpgradeInfo paramUpgradeInfo) {
            handler.removeMessages(MSG_DELAY_NORAL_UPDATE);
            Message msg = new Message();
            msg.what = MSG_DELAY_NORAL_UPDATE;
            msg.obj = paramUpgradeInfo;
            handler.sendMessage(msg);
        }
    };

    public interface UpdateListener {
        void onApkUpdate(UpgradeInfo info);

        void onNoNewVersion();
    }

    private VersionUpdateManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an activity.
        appContext = context.getApplicationContext();
        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            curVersionName = pkg.versionName;
            curVersionCode = pkg.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("CheckVersionUpdate", "CheckUpdate, mCurVersionName:" + curVersionName);
    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized VersionUpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new VersionUpdateManager(context);
        }
        return instance;
    }

    public void setUpdateListener(UpdateListener listener) {
        updateListener = listener;
    }

    public void requestInstall(Uri uri) {
        // Replaces an install request that is still queued, and lets installApk run on the
        // handler's thread instead of inside the receiver's onReceive.
        if (appContext != null) {
            handler.removeMessages(MSG_INSTALL_APK);
            Message msg = new Message();
            msg.what = MSG_INSTALL_APK;
            msg.obj = uri;
            handler.sendMessage(msg);
        }
    }

    /**
     * Returns true once a check has started, and false when no network is connected; in that case
     * the error dialog appears only if context is an Activity.
     */
    public boolean checkUpdate(Context context) {
        Log.d("CheckVersionUpdate", "check start");
        boolean update = false;
        if (appContext != null) {
            synchronized (lock) {
                if (!isNetworkConnected(context)) {
                    String err = context.getString(R.string.setting_feedback_network_error);
                    showErrorDialog(context, err);
                } else {
                    UpgradeChecker checker = new UpgradeChecker(context, immediateCallback);
                    checker.check();
                    // A manual check drops the remembered update and, through resetUpdateState,
                    // any download or prompt still tracked. The result reaches doNormalUpdate
                    // through the handler, so on the handler's thread it runs after this reset and
                    // is not blocked by the old state.
                    pendingInfo = null;
                    if (updateState != UPDATE_STATE_IDLE) {
                        resetUpdateState();
                    }
                    update = true;
                }
            }
        }
        return update;
    }

    /**
     * Queues doAutoUpdate 200 ms later, so several calls in quick succession collapse into one run
     * with the latest info. A newer info is also saved at once, so a later call with null info can
     * fall back to it.
     */
    public void autoCheck(UpgradeInfo info, String reason) {
        Log.i("CheckVersionUpdate", "autoCheck2 start, reason:" + reason);
        if (appContext != null) {
            synchronized (lock) {
                handler.removeMessages(MSG_DELAY_AUTO_UPDATE2);
                Message msg = new Message();
                msg.what = MSG_DELAY_AUTO_UPDATE2;
                msg.obj = info;
                handler.sendMessageDelayed(msg, 200);
                if (info != null && hasNewVersion(info)) {
                    UpgradeInfo.saveUpgradeInfo(appContext, info);
                }
            }
        }

    }

    private void resetUpdateState() {
        if (updateState == UPDATE_STATE_DOWNLOAD) {
            // Leaving the download state overwrites the stored download id, so DownloadReceiver no
            // longer matches the abandoned download's completion; the confirmation state needs
            // nothing beyond the reset below.
            DownloadIdStore.setDownloadId(-999999999L);
        } else if (updateState == UPDATE_STATE_WAIT_CONFIRM) {
        }
        updateState = UPDATE_STATE_IDLE;
    }

    private void doAutoUpdate(UpgradeInfo info) {
        Log.i("CheckVersionUpdate", "doAutoUpdate start");
        // Drops any queued auto or manual result, since this run supersedes them.
        handler.removeMessages(MSG_DELAY_AUTO_UPDATE2);
        handler.removeMessages(MSG_DELAY_NORAL_UPDATE);
        if (info != null && hasNewVersion(info)) {
            UpgradeInfo.saveUpgradeInfo(appContext, info);
        }
        // A null info means the last saved update is used, so an auto check without fresh data can
        // still act on an update found earlier.
        if (info == null) {
            info = UpgradeInfo.loadUpgradeInfo(appContext);
        }
        if (info == null) {
            Log.e("CheckVersionUpdate", "autoCheck2 null info");
            return;
        }
        if (!hasNewVersion(info)) {
            Log.w("CheckVersionUpdate", "doAutoUpdate, not found new version");
            return;
        }
        // In front, the user is asked through doNormalUpdate with isFromAuto true, which stays
        // silent when there is no update. In the background, the APK is fetched only over Wi-Fi
        // and only from the idle state.
        if (!isAppInBackground(appContext)) {
            doNormalUpdate(info, true);
        } else {
            if (!isWifiConnected(appContext)) {
                Log.w("CheckVersionUpdate", "autoCheck error! not Wifi");
                return;
            }

            if (!isInstallAllowed(appContext)) {
                Log.e("CheckVersionUpdate", "doAutoUpdate, not allowed install");
                return;
            }
            if (updateState != UPDATE_STATE_IDLE) {
                Log.w("CheckVersionUpdate", "doAutoUpdate, state error! mUpdateState:"
                        + updateState);
                return;
            }
            downloadApk(info, DOWNLOAD_TYPE_BACKGROUND);
            // Lets installApk offer this update again if the app is in front when the download
            // completes.
            pendingInfo = info;
        }

    }

    /**
     * Reports to the UpdateListener. No new version is reported as onNoNewVersion only for a
     * user-started check, and a non-idle state skips the listener entirely.
     */
    private void doNormalUpdate(UpgradeInfo info, boolean isFromAuto) {
        Log.i("CheckVersionUpdate",
                "doNormalUpdate:" + info.getDownloadUrl() + " " + info.getPackageName() + " " + info.getVersionName());
        handler.removeMessages(MSG_DELAY_AUTO_UPDATE);
        handler.removeMessages(MSG_DELAY_NORAL_UPDATE);
        if (!hasNewVersion(info)) {
            if (!isFromAuto && updateListener != null) {
                updateListener.onNoNewVersion();
            }
            Log.w("CheckVersionUpdate", "doNormalUpdate, not found new version! ");
            return;
        }

        if (updateState != UPDATE_STATE_IDLE) {
            Log.w("CheckVersionUpdate", "doNormalUpdate, state error! mUpdateState:" + updateState);
            return;
        }
        if (updateListener != null) {
            updateListener.onApkUpdate(info);
            Log.d("CheckVersionUpdate", "mUpdateListener.onApkUpdate");
        } else {
            Log.w("CheckVersionUpdate", "doNormalUpdate, mUpdateListener null");
        }
    }

    public void showUpgradeDialog(Context context, final UpgradeInfo info) {
        // Returns without showing anything for a non-Activity context, because an AlertDialog
        // needs an activity window.
        if (!(context instanceof Activity)) {
            return;
        }

        String ver = "V" + info.getVersionName();
        String content = context.getResources().getString(R.string.setting_upgrade_new_version, ver);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(content);
        String text = info.getUpgradeContent();
        // The release notes become the message only when they are non-empty; otherwise the dialog
        // has just its title and buttons.
        if (text != null && !text.equals("")) {
            builder.setMessage(text);
        }
        builder.setPositiveButton(R.string.setting_upgrade_btn_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (appContext != null) {
                    // A user-confirmed download uses the rate type, so installApk opens the
                    // installer directly once the signature check passes.
                    downloadApk(info, DOWNLOAD_TYPE_RATE);
                    pendingInfo = info;
                }
            }
        });
        builder.setNegativeButton(R.string.setting_upgrade_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (appContext != null && info != null) {
                    // Declining saves the info, so a later auto check with null info can offer it
                    // again.
                    UpgradeInfo.saveUpgradeInfo(appContext, info);
                    updateState = UPDATE_STATE_IDLE;

                    Log.d("CheckVersionUpdate", "saveUpgradeAPKInfo");
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                updateState = UPDATE_STATE_IDLE;
            }
        });
        builder.show();
        // Set after show and kept until a button or a cancel changes it; OK moves it on to the
        // download state through downloadApk.
        updateState = UPDATE_STATE_WAIT_CONFIRM;
    }

    private void showErrorDialog(Context context, String err) {
        if (!(context instanceof Activity)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so only the OK button closes it.
        builder.setCancelable(false)
                .setMessage(err)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .create().show();
    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        } else {
            // Returns true as soon as any listed network reports CONNECTED.
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (activeNetInfo == null) {
            return false;
        }
        return activeNetInfo.isConnected();
    }

    public boolean hasNewVersion(UpgradeInfo info) {
        boolean result = false;
        // A newer build counts only for the same package and a strictly higher version code:
        // current 12 against 13 is new, while 12 against 12 is not. A different or null package
        // name is logged and gives false.
        if (appContext.getPackageName().equals(info.getPackageName())) {
            Log.i("CheckVersionUpdate", "hasNewVersion, mCurVersionCode:" + curVersionCode + ", new:"
                    + info.getVersionCode());
            if (curVersionCode < info.getVersionCode()) {
                return true;
            }
        } else {
            Log.w("CheckVersionUpdate", "hasNewVersion error! packge name:"
                    + info.getPackageName() + ", my:" + appContext.getPackageName());

            Log.w("CheckVersionUpdate", "hasNewVersion error! packge name:"
                    + info.getPackageName() + " packge version:" +
                    info.getVersionCode() + " url:" +
                    info.getDownloadUrl()
            );
        }
        return result;
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Running tasks list only this app's own tasks on current platforms, so its process
        // importance tells first whether it is out of sight.
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        if (myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return true;
        }
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager
                .getRunningTasks(1);
        boolean inBack;
        // With the process in the foreground, the app counts as in the background only when the
        // top task's activity belongs to another package; an empty task list counts as in front.
        if (!tasksInfo.isEmpty()
                && !tasksInfo.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
            inBack = true;
        } else {
            inBack = false;
            Log.i("CheckVersionUpdate", ".....app show");
        }
        return inBack;
    }

    public static boolean isInstallAllowed(Context context) {
        boolean result = true;

        return result;
    }

    public void downloadApk(UpgradeInfo info, int type) {
        Uri uri = Uri.parse(info.getDownloadUrl());
        Log.i("CheckVersionUpdate", "downloadApk, uri:" + uri + ", type:" + type);

        DownloadManager downloadManager = (DownloadManager) appContext
                .getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedOverRoaming(false);
        // Every download goes to the fixed name DualSpace.apk in the public Downloads folder,
        // which is the path DownloadReceiver checks.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                "DualSpace.apk");
        // Background downloads run only on Wi-Fi and show no notification; user-confirmed ones may
        // also use mobile data.
        if (type == DOWNLOAD_TYPE_BACKGROUND) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        } else {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
                    DownloadManager.Request.NETWORK_WIFI);
        }
        deleteOldApk();
        long id = downloadManager.enqueue(request);
        Log.i("CheckVersionUpdate", "downloadApk, downloadId:" + id);
        // DownloadReceiver compares against this stored id. The state switch makes both update
        // paths refuse a second download until installApk or a reset clears it.
        DownloadIdStore.setDownloadId(id);
        updateState = UPDATE_STATE_DOWNLOAD;
        downloadType = type;
    }

    private void deleteOldApk() {
        String saveDir = Environment.DIRECTORY_DOWNLOADS;
        File downloadDir = Environment.getExternalStoragePublicDirectory(saveDir);
        Uri curUri = Uri.withAppendedPath(Uri.fromFile(downloadDir), "DualSpace.apk");

        File file = new File(curUri.getPath());
        if (file.exists()) {
            file.delete();
        }
    }

    private void installApk(Uri uri) {
        Log.d("CheckVersionUpdate", "installApk, mDownloadType" + downloadType + ", uri:" + uri);

        // Acts on the finished download by its type and then always returns to idle, clearing
        // downloadType and pendingInfo; when downloadType is neither type, only that reset
        // happens.
        if (downloadType == DOWNLOAD_TYPE_RATE) {
            if (isApkSignedAsThisApp(uri)) {
                Intent installIntent = new Intent();
                // NEW_TASK is needed because the installer is started from the application
                // context, not from an activity.
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setAction(Intent.ACTION_VIEW);
                installIntent.setDataAndType(uri,
                        "application/vnd.android.package-archive");
                appContext.startActivity(installIntent);
            } else {
                Log.w("CheckVersionUpdate", "installApk error! package or signature mismatch");
                deleteOldApk();
            }
        } else if (downloadType == DOWNLOAD_TYPE_BACKGROUND) {
            // If the app is still in the background, the finished download is only logged, not
            // installed. If the user has since brought the app to the front, the saved update is
            // posted to doAutoUpdate and the file is deleted. doAutoUpdate then prompts after the
            // reset below has made the state idle.
            if (isAppInBackground(appContext)) {
                if (isInstallAllowed(appContext)) {
                    Log.d("CheckVersionUpdate", "installApk background");
                } else {
                    deleteOldApk();
                    Log.w("CheckVersionUpdate", "installApk error! forbidden ");
                }
            } else if (pendingInfo != null) {
                handler.removeMessages(MSG_DELAY_AUTO_UPDATE);
                Message msg = new Message();
                msg.what = MSG_DELAY_AUTO_UPDATE;
                msg.obj = pendingInfo;
                handler.sendMessageDelayed(msg, 200);
                deleteOldApk();
            }
        }

        downloadType = 0;
        updateState = UPDATE_STATE_IDLE;
        pendingInfo = null;
    }

    /**
     * Accepts the APK only if it parses, declares this app's package name and carries the same
     * signatures as the installed app. The signatures are compared as sets, so order is ignored,
     * and any lookup failure gives false.
     */
    private boolean isApkSignedAsThisApp(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        PackageManager pm = appContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(uri.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !appContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return own.signatures != null
                    && new HashSet<Signature>(Arrays.asList(own.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
