/*
 * Receives the row id from a device-info insert, called on the worker thread.
 */
package alsatec.com.mylibrary.collection.upload;

public interface UploadCallback {
    void onTimeReady(long time);
}
