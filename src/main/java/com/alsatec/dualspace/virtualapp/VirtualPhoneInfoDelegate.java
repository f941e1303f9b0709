package com.alsatec.dualspace.virtualapp;

import com.lody.virtual.client.hook.delegate.PhoneInfoDelegate;

/**
 * Gives apps in the second space a device id of their own, so the clone is not taken for the
 * original.
 */
public class VirtualPhoneInfoDelegate implements PhoneInfoDelegate {

    /**
     * Changes the last digit by the user id plus one; a missing id stays missing.
     */
    @Override
    public String getDeviceId(String oldDeviceId, int userId) {
        if (oldDeviceId == null || oldDeviceId.isEmpty()) {
            return oldDeviceId;
        }
        int last = oldDeviceId.length() - 1;
        int digit = (Math.max(Character.digit(oldDeviceId.charAt(last), 10), 0) + userId + 1) % 10;
        return oldDeviceId.substring(0, last) + digit;
    }
}
