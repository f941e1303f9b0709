package com.alsatec.dualspace.common.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The dual-mode flag is on from the first start until DualMainActivity.onDestroy clears it; while
 * it is on, the guide and the preset list are shown. The added-app flag is set by the first add.
 */
public class DualModeSettings {

    private static final String PREFS_NAME = "dual_settings";
    private static final String KEY_DUAL_MODE = "dual_mode";
    private static final String KEY_ADDED_DUAL_APP = "added_dual_app";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isDualMode(Context context) {
        return prefs(context).getBoolean(KEY_DUAL_MODE, true);
    }

    public static void setDualMode(Context context, boolean dualMode) {
        prefs(context).edit().putBoolean(KEY_DUAL_MODE, dualMode).apply();
    }

    public static boolean isAddedDualApp(Context context) {
        return prefs(context).getBoolean(KEY_ADDED_DUAL_APP, false);
    }

    public static void setAddedDualApp(Context context, boolean added) {
        prefs(context).edit().putBoolean(KEY_ADDED_DUAL_APP, added).apply();
    }
}
