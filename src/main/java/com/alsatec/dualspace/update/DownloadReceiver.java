/*
 * Reacts to a finished download only when its id equals the one recorded in DownloadIdStore. It
 * then requires the fixed file DualSpace.apk in the public Downloads folder to exist and be larger
 * than 100 bytes before passing that file's URI to VersionUpdateManager.requestInstall.
 */
package com.alsatec.dualspace.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        String action = intent.getAction();
        Log.d("DownloadReceiver", "ACTION_DOWNLOAD_COMPLETE: downloadId:" + downloadId
                + ", action:" + action);

        // Completions of any other download, including one whose stored id resetUpdateState has
        // overwritten, fail this comparison and are ignored.
        if (DownloadIdStore.getDownloadId() == downloadId) {
            String saveDir = Environment.DIRECTORY_DOWNLOADS;
            File downloadDir = Environment.getExternalStoragePublicDirectory(saveDir);
            Uri curUri = Uri.withAppendedPath(Uri.fromFile(downloadDir), "DualSpace.apk");

            File file = new File(curUri.getPath());
            Log.d("DownloadReceiver", "ACTION_DOWNLOAD_COMPLETE: getTotalSpace:" + file.getTotalSpace());
            // The 100-byte floor keeps a missing or near-empty file from reaching the install
            // step.
            if (file.exists() && file.length() > 100L) {
                VersionUpdateManager.getInstance(context).requestInstall(curUri);
            }else {
                Log.d("DownloadReceiver", "file error!");

            }
        }
    }
}
