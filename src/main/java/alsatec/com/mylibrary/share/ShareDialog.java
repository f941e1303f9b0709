/*
 * Shows a grid of activities able to handle the given intent, excluding this app, as a full-width
 * dialog anchored to the bottom. The intent and listener are stored at construction and used in
 * onCreate, which queries PackageManager and builds a ShareAppAdapter wired back to this dialog.
 * Pressing back reports onCancel.
 */
package alsatec.com.mylibrary.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import alsatec.com.mylibrary.R;

import java.util.List;

/**
 * Create a dialog presenting applications installed on the device that can handle the specified intent.
 * Call show() on this dialog or call new ShareDialog(…).show()
 */

public class ShareDialog extends AlertDialog {

    private GridView appGrid;
    private ShareSelectionListener listener;
    private Intent shareIntent;

    public ShareDialog(Context context, Intent intent, ShareSelectionListener listener) {
        super(context);
        this.shareIntent = intent;
        this.listener = listener;
    }

    /**
     * Anchors the window to the bottom edge, centered horizontally, at full screen width.
     */
    private void applyWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * Create the application dialog
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_app_dialog);
        setCancelable(true);
        applyWindowLayout();
        appGrid = (GridView)findViewById(R.id.share_apps_list);

        List<ResolveInfo> appsList = getContext().getPackageManager().queryIntentActivities(shareIntent, 0);
        // Only a non-null result is filtered, and the list is modified in place.
        if(appsList != null) {
            appsList = removeOwnApp(appsList);
        }

        ShareAppAdapter adapter = new ShareAppAdapter(getContext(), appsList, listener, this);
        appGrid.setAdapter(adapter);
    }

    /**
     * Removes at most one entry, the first whose package equals this app's. The loop breaks right
     * after removal because the list has shrunk while size is cached, so going on could read past
     * the end.
     */
    private List<ResolveInfo> removeOwnApp(List<ResolveInfo> appsList) {
        int size = appsList.size();
        for(int i = 0; i < size; i ++) {
            if(appsList.get(i).activityInfo.packageName.equals(getContext().getPackageName())) {
                appsList.remove(i);
                break;
            }
        }
        return appsList;
    }

    @Override
    public void onBackPressed() {
        // Dismisses and then notifies the listener, so the caller can treat back as a cancelled
        // share.
        super.onBackPressed();
        dismiss();
        listener.onCancel();
    }
}
