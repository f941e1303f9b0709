/*
 * Writes one long value under a given key into a private SharedPreferences file chosen by name,
 * committing synchronously before returning.
 */
package alsatec.com.mylibrary.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {

    public static void saveLong(Context context, String fileKey, Long value, String name) {
        final SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(fileKey, value);
        editor.commit();
    }

}
