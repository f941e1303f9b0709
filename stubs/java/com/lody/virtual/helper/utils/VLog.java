// Stand-in for the app-virtualization engine's logger; it writes to android.util.Log.
package com.lody.virtual.helper.utils;

import android.util.Log;

public class VLog {

    /**
     * Logs the message formatted with String.format.
     */
    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, String.format(msg, args));
    }
}
