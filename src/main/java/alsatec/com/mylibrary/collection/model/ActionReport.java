/*
 * Gson payload pairing one HeadInfo with a list of strings, serialized under the keys headInfo and
 * actionList.
 */
package alsatec.com.mylibrary.collection.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActionReport {

    @SerializedName("headInfo")
    private HeadInfo headInfo;
    @SerializedName("actionList")
    private List<String> actionList;

    public void setActionList(List<String> actionList) {
        this.actionList = actionList;
    }

    public void setHeadInfo(HeadInfo headInfo) {
        this.headInfo = headInfo;
    }
}
