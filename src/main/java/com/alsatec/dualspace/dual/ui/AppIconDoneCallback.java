/*
 * Adapts a finished background promise to LoadingActivity: when the deferred work completes, it
 * passes the result, cast to Void, to showAppIcon so the icon is shown.
 */
package com.alsatec.dualspace.dual.ui;

import org.jdeferred.DoneCallback;

final class AppIconDoneCallback implements DoneCallback {
    private final LoadingActivity activity;


    private AppIconDoneCallback(LoadingActivity activity) {
        this.activity = activity;
    }

    public static DoneCallback of(LoadingActivity activity) {
        return new AppIconDoneCallback(activity);
    }

    @Override
    public void onDone(Object result) {
        activity.showAppIcon((Void) result);
    }
}
