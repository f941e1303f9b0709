/*
 * Callbacks from the share dialog for a chosen target app or a back-pressed cancel.
 */
package alsatec.com.mylibrary.share;

import android.content.pm.ResolveInfo;

public interface ShareSelectionListener {
    void onAppSelected(ResolveInfo ri);
    void onCancel();
}
