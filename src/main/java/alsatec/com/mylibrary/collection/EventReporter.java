/*
 * Wraps one named event and its key-value content into a timestamped EventRecord. It then passes
 * that record, with the DAO held in CollectionConfig, to a CollectionUploader that stores it on a
 * background thread.
 */
package alsatec.com.mylibrary.collection;

import android.content.Context;

import alsatec.com.mylibrary.collection.upload.CollectionUploader;
import alsatec.com.mylibrary.collection.model.EventRecord;

import java.util.Map;

public class EventReporter {
    private static long lastReportTime = 0;
    private static long reportCount = 0;
    private static String appOpenEvent = "AppOpen";


    /**
     * Returns at once; the record is written as JSON by a separate thread, so the caller gets
     * neither the row id nor any error.
     */
    public static void report(Context context, String eventId, Map<String, String> eventContent) {
        EventRecord eventRecord = new EventRecord();
        eventRecord.setEventId(eventId);
        eventRecord.setEventContent(eventContent);
        eventRecord.setCreateTime(System.currentTimeMillis());
        CollectionUploader uploader = new CollectionUploader(context, eventRecord, CollectionConfig.getDao());
        uploader.uploadUserAction();
    }

}
