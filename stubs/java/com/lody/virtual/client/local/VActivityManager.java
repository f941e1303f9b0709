// Stand-in for the app-virtualization engine's activity manager; it starts activities on the device.
package com.lody.virtual.client.local;

import android.content.Intent;

import com.lody.virtual.client.core.VirtualCore;

public class VActivityManager {

    private static final VActivityManager INSTANCE = new VActivityManager();

    public static VActivityManager get() {
        return INSTANCE;
    }

    /**
     * Starts a copy of the intent from the VirtualCore context as a new task; userId is ignored.
     */
    public void startActivity(Intent intent, int userId) {
        Intent deviceIntent = new Intent(intent);
        deviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VirtualCore.get().getContext().startActivity(deviceIntent);
    }
}
