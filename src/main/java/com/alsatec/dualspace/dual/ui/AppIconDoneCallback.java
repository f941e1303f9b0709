package com.alsatec.dualspace.dual.ui;

import org.jdeferred.e;

/**
 * Done callback that hands the finished refresh back to LoadingActivity to show the icon.
 */
final class AppIconDoneCallback implements e {
    private final LoadingActivity activity;


    private AppIconDoneCallback(LoadingActivity activity) {
        this.activity = activity;
    }

    public static e of(LoadingActivity activity) {
        return new AppIconDoneCallback(activity);
    }

    @Override
    public void a(Object result) {
        // The result is expected to be Void, i.e. null; anything else fails the cast.
        activity.showAppIcon((Void) result);
    }
}
