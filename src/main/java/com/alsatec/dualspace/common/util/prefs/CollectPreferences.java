package com.alsatec.dualspace.common.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import alsatec.com.mylibrary.common.prefs.PrefUtils;

/**
 * Times (epoch milliseconds) and the first-activation flag that gate the collection uploads.
 */
public class CollectPreferences {

    private static final String PREFS_NAME = "collect_settings";
    private static final String KEY_FIRST_ACTIVATE = "first_activate";
    private static final String KEY_LAST_COLLECT_TIME = "last_collect_time";
    private static final String KEY_LAST_ACTION_TIME = "last_action_time";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isFirstActivate(Context context) {
        return prefs(context).getBoolean(KEY_FIRST_ACTIVATE, true);
    }

    public static void setFirstActivate(Context context, boolean firstActivate) {
        prefs(context).edit().putBoolean(KEY_FIRST_ACTIVATE, firstActivate).apply();
    }

    public static long getLastCollectTime(Context context) {
        return prefs(context).getLong(KEY_LAST_COLLECT_TIME, 0L);
    }

    public static void setLastCollectTime(Context context, long time) {
        PrefUtils.saveLong(context, KEY_LAST_COLLECT_TIME, time, PREFS_NAME);
    }

    public static long getLastActionTime(Context context) {
        return prefs(context).getLong(KEY_LAST_ACTION_TIME, 0L);
    }

    public static void setLastActionTime(Context context, long time) {
        PrefUtils.saveLong(context, KEY_LAST_ACTION_TIME, time, PREFS_NAME);
    }
}
