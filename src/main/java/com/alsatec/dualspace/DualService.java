package com.alsatec.dualspace;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.alsatec.dualspace.collect.CollectPresenterImpl;
import com.alsatec.dualspace.common.service.DualAccessibilityService;

public class DualService extends Service {
    /**
     * The process id serves as the notification id for both services.
     */
    private final int pid = android.os.Process.myPid();
    private DualService.ForegroundServiceConnection connection;
    private CollectPresenterImpl updater;

    /**
     * ACTION_TIME_TICK arrives about once a minute and only to receivers registered at runtime.
     * Each tick triggers an upload.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d("DualService", "onReceive: ACTION_TIME_TICK");
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                updater.uploadCollectData();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void startForegroundMode() {
        Log.d("DualService", "setForeground");
        // Before API 18 the service goes foreground directly. From API 18 it binds
        // DualAccessibilityService first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(pid, createNotification());
        } else {
            if (connection == null) {
                connection = new DualService.ForegroundServiceConnection();
            }
            Intent intent = new Intent(this, DualAccessibilityService.class);
            boolean isBind = bindService(intent, connection, BIND_AUTO_CREATE);
            Log.d("DualService", "isBind=" + isBind);
        }
    }

    private class ForegroundServiceConnection implements ServiceConnection {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("DualService", " onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("DualService", "onServiceConnected");
            Service innerService = ((DualAccessibilityService.LocalBinder) service).getService();
            DualService.this.startForeground(pid, createNotification());
            innerService.startForeground(pid, createNotification());
            innerService.stopForeground(true);
            unbindService(connection);
            connection = null;
            updater.uploadCollectData();
        }
    }

    private Notification createNotification() {
        return new Notification();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("DualService", "onCreate: ");
        // The updater is created before the receiver is registered because the receiver uses it.
        updater = new CollectPresenterImpl(this);
        registerTimeTickReceiver();
        startForegroundMode();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("DualService", "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterTimeTickReceiver();
    }

    private void unregisterTimeTickReceiver() {
        unregisterReceiver(timeTickReceiver);
    }

    private void registerTimeTickReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, filter);
    }
}
