package com.alsatec.dualspace.common.util;

import android.content.Context;

import alsatec.com.mylibrary.util.NetworkUtils;

public class CollectUtils {

    /**
     * Collected data is only gathered for upload while a network is there to take it.
     */
    public static boolean canUpload(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
