/*
 * Runs collection work off the calling thread. Each public upload method checks
 * CollectionConfig.isDisabled and, if collection is enabled, starts a new UploadTask thread for
 * one action code. The task serializes the relevant model to JSON with Gson and inserts it into
 * the DAO with the action code as the row type, so device rows and event rows can later be
 * selected by type. One constructor opens its own SqliteCollectionDao and takes a callback for
 * device results; the other receives an event record and the shared DAO from EventReporter.
 */
package alsatec.com.mylibrary.collection.upload;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import alsatec.com.mylibrary.collection.CollectionConfig;
import alsatec.com.mylibrary.collection.db.CollectionDao;
import alsatec.com.mylibrary.collection.db.SqliteCollectionDao;
import alsatec.com.mylibrary.collection.info.DeviceInfoBuilder;
import alsatec.com.mylibrary.collection.info.HeadInfoBuilder;
import alsatec.com.mylibrary.collection.model.BasicAction;
import alsatec.com.mylibrary.collection.model.DeviceInfo;
import alsatec.com.mylibrary.collection.model.EventRecord;
import alsatec.com.mylibrary.collection.model.HeadInfo;

public class CollectionUploader {
    private Context context;
    private UploadCallback callback;
    private CollectionDao dao;
    private EventRecord eventRecord;

    /**
     * Use this constructor for uploadDeviceInfo, since that path reports the insert result through
     * the callback; each uploader built this way opens its own database helper.
     */
    public CollectionUploader(Context context, UploadCallback callback) {
        this.context = context;
        this.callback = callback;
        dao = new SqliteCollectionDao(context);
    }

    /**
     * Use this constructor for uploadUserAction, which serializes the given record; EventReporter
     * passes in the DAO stored in CollectionConfig.
     */
    public CollectionUploader(Context context, EventRecord eventRecord, SqliteCollectionDao dao) {
        this.context = context;
        this.eventRecord = eventRecord;
        this.dao = dao;
    }

    /**
     * Each call starts a fresh thread, so repeated calls can insert concurrently and finish in any
     * order.
     */
    public void uploadDeviceInfo() {
        if (!CollectionConfig.isDisabled()) {
            new UploadTask(UploadTask.UPLOAD_DEVICE).start();
        }
    }

    public void uploadAppInfo() {
        if (!CollectionConfig.isDisabled()) {
            new UploadTask(UploadTask.UPLOAD_APP).start();
        }
    }

    public void uploadUserAction() {
        if (!CollectionConfig.isDisabled()) {
            new UploadTask(UploadTask.UPLOAD_POINT, eventRecord).start();
        }
    }

    private class UploadTask extends Thread {

        // The action code is also stored as the row type in the collection table.
        private static final int UPLOAD_DEVICE = 0;
        private static final int UPLOAD_APP = 1;
        private static final int UPLOAD_ACTION = 2;
        /**
         * Example: an event stored through this path gets the type "4", the string form of this
         * code, so queryByType("4") returns the stored event JSON strings.
         */
        private static final int UPLOAD_POINT = 4;

        private int action;

        private HeadInfo headInfo;
        private DeviceInfo deviceInfo;
        private BasicAction basicAction;
        private EventRecord eventRecord;
        private Gson gson;

        public UploadTask(int action) {
            this.action = action;
            gson = new Gson();
        }

        public UploadTask(int action, EventRecord eventRecord) {
            this.action = action;
            this.eventRecord = eventRecord;
            gson = new Gson();
        }

        @Override
        public void run() {
            switch (action) {
                case UPLOAD_ACTION:
                    String s = gson.toJson(basicAction);
                    long result = dao.insert(s, String.valueOf(action));
                    Log.d("acmephone", "CollectionOperatorTask : run : saveBasicAcion result:" + result);
                    break;
                case UPLOAD_APP:
                    Log.d("acmephone", "CollectionOperatorTask : run : saveAppInfo ");
                    break;
                case UPLOAD_DEVICE:
                    // The header and device info are gathered here on the worker thread, not on
                    // the caller's thread.
                    headInfo = HeadInfoBuilder.build(context);
                    deviceInfo = DeviceInfoBuilder.build(context);
                    deviceInfo.setHeadInfo(headInfo);
                    String s2 = gson.toJson(deviceInfo);
                    long result2 = dao.insert(s2, String.valueOf(action));
                    // The callback receives the new row id, or -1 if the insert failed, and runs
                    // on this worker thread.
                    callback.onTimeReady(result2);
                    Log.d("acmephone", "CollectionOperatorTask : run : saveDeviceInfo");
                    break;
                case UPLOAD_POINT:
                    // Only this case reads the eventRecord field, which the two-argument
                    // constructor sets.
                    String s3 = gson.toJson(eventRecord);
                    long result3 = dao.insert(s3, String.valueOf(action));
                    Log.d("acmephone", "CollectionOperatorTask : run : saveUserAction result: " + result3);
                    break;
            }
        }

    }
}
