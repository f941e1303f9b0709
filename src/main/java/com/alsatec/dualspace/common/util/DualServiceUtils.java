/*
 * Starts the app's DualService only when a scan of running services does not already list it.
 * isServiceRunning compares class names against the running-service list.
 * startDualServiceIfNotRunning uses that check, then sends an action-based intent restricted to
 * this app's package.
 */
package com.alsatec.dualspace.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class DualServiceUtils {
    /**
     * start dualService, if dualService is not running yet
     */
    public static void startDualServiceIfNotRunning(Context mContext) {
        boolean isServiceWork = isServiceRunning(mContext, "com.alsatec.dualspace.DualService");
        if (!isServiceWork) {
            Intent service = new Intent();
            service.setAction("android.intent.action.DualService");
            // Setting the package makes the action intent resolve only to a service inside this
            // app.
            service.setPackage(mContext.getPackageName());
            mContext.startService(service);
        }
    }

    public static boolean isServiceRunning(Context context, String className) {

        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 150 entries are returned, so a matching service beyond that many is not seen and
        // isWork stays false.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(
                150);
        // An empty list skips both the loop and the log, and the method returns false.
        if (runningService.size() > 0) {
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().toString().equals(className)) {
                    isWork = true;
                    break;
                }
            }
            Log.d("DualUtil", "isServiceWork=" + isWork);
        }
        return isWork;
    }

}
