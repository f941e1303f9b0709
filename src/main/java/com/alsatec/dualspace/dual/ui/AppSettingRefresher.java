/*
 * Runnable wrapper that calls LoadingActivity.refreshAppSetting when run, so that refresh can be
 * handed to a background runner such as AppLoader.
 */
package com.alsatec.dualspace.dual.ui;

final class AppSettingRefresher implements Runnable {
    private final LoadingActivity activity;


    private AppSettingRefresher(LoadingActivity activity) {
        this.activity = activity;
    }

    public static Runnable of(LoadingActivity activity) {
        return new AppSettingRefresher(activity);
    }

    @Override
    public void run() {
        activity.refreshAppSetting();
    }
}
