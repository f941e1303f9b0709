/*
 * Convenience entry point for events that carry exactly one key-value pair; it builds a one-entry
 * map and delegates to EventReporter.
 */
package alsatec.com.mylibrary.collection;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SingleEventReporter {

    public static void report(Context context,String eventId,String key,String value){
        Map<String, String> eventContent = new HashMap<>();
        eventContent.put(key,value);
        EventReporter.report(context,eventId,eventContent);
    }
}
