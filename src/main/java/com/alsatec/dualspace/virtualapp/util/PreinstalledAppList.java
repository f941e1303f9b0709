package com.alsatec.dualspace.virtualapp.util;

/**
 * Packages put in the second space at start-up, when the device has them: the cloned apps need
 * them there.
 */
public class PreinstalledAppList {

    /**
     * Each is installed only if the device has it. Missing ones are skipped.
     */
    public static final String[] preinstalledPackages = {
            "com.google.android.gms",
            "com.google.android.gsf",
            "com.android.vending"
    };
}
