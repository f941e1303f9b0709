// Stand-in for the app-virtualization engine's phone info hook, implemented by the app.
package com.lody.virtual.client.hook.delegate;

public interface PhoneInfoDelegate {

    /**
     * Returns the device id a virtual app of the given user sees.
     */
    String getDeviceId(String oldDeviceId, int userId);
}
