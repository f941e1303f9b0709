package com.alsatec.dualspace.update;

/**
 * The id of the update download in progress, for DownloadReceiver to match.
 */
public class DownloadIdStore {

    private static long downloadId = -1L;

    public static long getDownloadId() {
        return downloadId;
    }

    public static void setDownloadId(long id) {
        downloadId = id;
    }
}
