/*
 * Gson payload for one reported event: its id, its string map of content, and a creation time in
 * milliseconds set by EventReporter. CollectionUploader stores its JSON as a row of type 4.
 */
package alsatec.com.mylibrary.collection.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class EventRecord {
    @SerializedName("eventId")
    private String eventId;
    @SerializedName("eventContent")
    private Map<String,String> eventContent;
    /**
     * This is a primitive long, so an unset time serializes as 0 instead of being omitted.
     */
    @SerializedName("createTime")
    private long createTime;

    public void setEventContent(Map<String, String> eventContent) {
        this.eventContent = eventContent;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setCreateTime(long time) {
        this.createTime = time;
    }
}
