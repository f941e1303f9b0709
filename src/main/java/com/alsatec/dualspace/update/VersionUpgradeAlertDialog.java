/*
 * Shows a custom upgrade dialog built from the "version", "download_uri" and "release_notes"
 * arguments read in onCreate. The upgrade button starts the APK download here rather than through
 * VersionUpdateManager. The download goes to the same DualSpace.apk path and its id goes to
 * DownloadIdStore, so DownloadReceiver handles its completion like any other update download.
 */
package com.alsatec.dualspace.update;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alsatec.dualspace.R;

import java.io.File;

public class VersionUpgradeAlertDialog extends DialogFragment implements View.OnClickListener {
    private String version;
    private String downloadUri;
    private String releaseNotes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be set before the fragment is created; onCreateDialog needs a non-null,
        // non-empty version.
        if (bundle != null) {
            version = bundle.getString("version");
            downloadUri = bundle.getString("download_uri");
            releaseNotes = bundle.getString("release_notes");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog upgradeDialog = new Dialog(getActivity(), R.style.UpgradeDialogStyle);
        Window window = upgradeDialog.getWindow();
        // A transparent window background lets the dialog_upgrade layout draw its own shape.
        window.setBackgroundDrawable(new ColorDrawable(0));

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_upgrade, null, false);
        TextView rate_content = (TextView) view.findViewById(R.id.rate_content);
        // Puts a dot after the first character: version "20" becomes "V2.0", and "123" becomes
        // "V1.23".
        String ver = String.format("V%c.%s", version.charAt(0), version.substring(1));
        rate_content.setText(getResources().getString(R.string.setting_upgrade_new_version, ver));
        ((TextView) view.findViewById(R.id.release_notes)).setText(releaseNotes);
        TextView rate_btn = (TextView) view.findViewById(R.id.rate_btn);
        TextView cancel_btn = (TextView) view.findViewById(R.id.cancel_btn);
        rate_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        upgradeDialog.setContentView(view);
        // Touching outside does not close the dialog; each of the two buttons dismisses it.
        upgradeDialog.setCanceledOnTouchOutside(false);
        return upgradeDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rate_btn: {
                startDownload();
                dismiss();
            }
            break;
            case R.id.cancel_btn: {
                dismiss();
            }
            break;
            default:
                break;
        }
    }

    private void startDownload() {
        // With a null or empty download URI, the upgrade button only dismisses the dialog.
        if (!TextUtils.isEmpty(downloadUri)) {
            DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUri));
            // Mobile data and Wi-Fi are allowed but roaming is not, as for user-confirmed
            // downloads in VersionUpdateManager.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
                    DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    "DualSpace.apk");

            // Removes an earlier APK at the destination before enqueueing, as deleteOldApk does in
            // VersionUpdateManager.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "DualSpace.apk");
            if(file.exists()){
                file.delete();
            }

            // Recording the id is what lets DownloadReceiver accept this download's completion.
            DownloadIdStore.setDownloadId(downloadManager.enqueue(request));

        }
    }

}
