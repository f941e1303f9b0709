package com.alsatec.dualspace.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsatec.dualspace.AppTest;
import com.alsatec.dualspace.Backend;
import com.alsatec.dualspace.DualMainActivity;
import com.alsatec.dualspace.R;
import com.alsatec.dualspace.Waits;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import alsatec.com.mylibrary.collection.model.UpgradeInfo;

public class UpdateTest extends AppTest {

    private static final String APK_URL = "http://localhost/files/DualSpace.apk";

    private DownloadManager downloads;

    /**
     * Resets the stored id to -1 before each test, so an id left by an earlier test cannot satisfy
     * the download assertions.
     */
    @Before
    public void clearDownload() {
        DownloadIdStore.setDownloadId(-1L);
        downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Test
    public void newReleaseIsOfferedDownloadedAndAFakeApkDeleted() throws Exception {
        Backend backend = new Backend();
        try {
            backend.publishRelease(context.getPackageName(), "{\"versionCode\":2,\"pacakageName\":\""
                    + context.getPackageName() + "\",\"versionName\":\"1.1\",\"downloadURL\":\"" + APK_URL
                    + "\",\"upgradeContent\":\"Faster start\"}");
            DualMainActivity home = Robolectric.buildActivity(DualMainActivity.class).setup().get();

            // Enabling updates starts a check against the backend. The dialog may take up to 10000
            // ms to show.
            new UpdateChecker(home).setUpdateEnabled(true);

            Waits.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing(), 10000);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            View root = dialog.getWindow().getDecorView();
            // The version name gets a "V" prefix in the title, so "1.1" shows as "V1.1".
            assertTrue(hasText(root, context.getString(R.string.setting_upgrade_new_version, "V1.1")));
            assertTrue(hasText(root, "Faster start"));

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Waits.idleFor(50);
            // The positive button starts a DownloadManager request for APK_URL and stores its id
            // in DownloadIdStore.
            long id = DownloadIdStore.getDownloadId();
            assertEquals(Uri.parse(APK_URL), shadowOf(shadowOf(downloads).getRequest(id)).getUri());

            // The download "completes" with a file that is not a real apk
            File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "DualSpace.apk");
            apk.getParentFile().mkdirs();
            // 200 zero bytes stand in for the downloaded file. The completion broadcast carries
            // the same id as the request.
            Files.write(apk.toPath(), new byte[200]);
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

            // A file that does not read as an apk is deleted, and no install activity is started.
            Waits.until(() -> !apk.exists(), 5000);
            assertNull(shadowOf(home.getApplication()).getNextStartedActivity());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void upgradeAlertShowsVersionAndNotesAndRateDownloads() throws Exception {
        DualMainActivity home = Robolectric.buildActivity(DualMainActivity.class).setup().get();
        VersionUpgradeAlertDialog alert = new VersionUpgradeAlertDialog();
        Bundle args = new Bundle();
        // The version string "21" is expected to show as "V2.1".
        args.putString("version", "21");
        args.putString("download_uri", APK_URL);
        args.putString("release_notes", "Faster start");
        alert.setArguments(args);

        alert.show(home.getFragmentManager(), "upgrade");
        Waits.idleFor(50);

        Dialog dialog = alert.getDialog();
        assertEquals(context.getString(R.string.setting_upgrade_new_version, "V2.1"),
                ((TextView) dialog.findViewById(R.id.rate_content)).getText().toString());
        assertEquals("Faster start", ((TextView) dialog.findViewById(R.id.release_notes)).getText().toString());
        // The rate button starts the download and closes the dialog.
        dialog.findViewById(R.id.rate_btn).performClick();
        Waits.idleFor(50);
        long id = DownloadIdStore.getDownloadId();
        assertNotEquals(-1L, id);
        assertEquals(Uri.parse(APK_URL), shadowOf(shadowOf(downloads).getRequest(id)).getUri());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offerLeftWithBackIsMadeAgainByTheNextCheck() throws Exception {
        DualMainActivity home = Robolectric.buildActivity(DualMainActivity.class).setup().get();
        VersionUpdateManager manager = VersionUpdateManager.getInstance(home);
        manager.setUpdateListener(new UpdateChecker(home));
        UpgradeInfo info = release(context.getPackageName(), 2);
        info.setVersionName("1.1");
        manager.showUpgradeDialog(home, info);
        Dialog first = ShadowDialog.getLatestDialog();
        // Cancelling acts like pressing Back. The next autoCheck must still offer a new dialog and
        // not treat the offer as dismissed for good.
        first.cancel();
        Waits.idleFor(50);

        manager.autoCheck(info, "test");
        // Advances the main looper 300 ms so the dialog posted by autoCheck can show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void appIsInBackgroundWhenItsProcessIsNotInTheForeground() {
        // By default the app's process counts as foreground. Marking its own pid IMPORTANCE_CACHED
        // makes it count as background.
        assertFalse(VersionUpdateManager.isAppInBackground(context));
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activityManager).setProcesses(Collections.singletonList(process));
        assertTrue(VersionUpdateManager.isAppInBackground(context));
    }

    @Test
    public void onlyAHigherVersionOfThisPackageIsNew() {
        VersionUpdateManager manager = VersionUpdateManager.getInstance(context);
        // Only the same package with a higher versionCode than the installed one counts as new.
        // Against the installed code here, 1 and lower are not new and 2 is.
        assertFalse(manager.hasNewVersion(release("com.example.other", 5)));
        assertFalse(manager.hasNewVersion(release(context.getPackageName(), 0)));
        assertFalse(manager.hasNewVersion(release(context.getPackageName(), 1)));
        assertTrue(manager.hasNewVersion(release(context.getPackageName(), 2)));
    }

    @Test
    public void upgradeInfoIsSavedAndLoadedUnlessItHasNoPackage() {
        UpgradeInfo saved = release(context.getPackageName(), 7);
        saved.setVersionName("1.7");
        saved.setDownloadUrl(APK_URL);
        saved.setUpgradeContent("Notes");
        UpgradeInfo.saveUpgradeInfo(context, saved);
        UpgradeInfo loaded = UpgradeInfo.loadUpgradeInfo(context);
        assertEquals(context.getPackageName(), loaded.getPackageName());
        assertEquals(7, loaded.getVersionCode());
        assertEquals("1.7", loaded.getVersionName());
        assertEquals(APK_URL, loaded.getDownloadUrl());
        assertEquals("Notes", loaded.getUpgradeContent());

        // Saving info with an empty package replaces the earlier save, and loading it then gives
        // null instead of the version 7 info.
        UpgradeInfo.saveUpgradeInfo(context, release("", 8));
        assertNull(UpgradeInfo.loadUpgradeInfo(context));
    }

    /**
     * Builds upgrade info carrying only a package name and a versionCode.
     */
    private static UpgradeInfo release(String packageName, int versionCode) {
        UpgradeInfo info = new UpgradeInfo(packageName);
        info.setVersionCode(versionCode);
        return info;
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given text. This finds dialog
     * text without relying on view ids.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
