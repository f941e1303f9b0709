package com.alsatec.dualspace.update;

import android.app.Activity;
import android.util.Log;

import alsatec.com.mylibrary.collection.model.UpgradeInfo;

/**
 * Checks for a newer version through VersionUpdateManager and offers it in the upgrade dialog.
 */
public class UpdateChecker implements VersionUpdateManager.UpdateListener {

    private final Activity activity;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Enabling starts a check at once; disabling stops listening for its result.
     */
    public void setUpdateEnabled(boolean enabled) {
        VersionUpdateManager manager = VersionUpdateManager.getInstance(activity);
        if (enabled) {
            manager.setUpdateListener(this);
            manager.checkUpdate(activity);
        } else {
            manager.setUpdateListener(null);
        }
    }

    @Override
    public void onApkUpdate(UpgradeInfo info) {
        VersionUpdateManager.getInstance(activity).showUpgradeDialog(activity, info);
    }

    @Override
    public void onNoNewVersion() {
        Log.d("UpdateChecker", "onNoNewVersion: ");
    }
}
