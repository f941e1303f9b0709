package com.alsatec.dualspace.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound by DualService only to take over its foreground notification: DualService starts both in
 * the foreground with the same id, then this one stops and the notification goes with it.
 */
public class DualAccessibilityService extends Service {

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public DualAccessibilityService getService() {
            return DualAccessibilityService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
