package alsatec.com.mylibrary.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Patterns;

import alsatec.com.mylibrary.collection.SingleEventReporter;

/**
 * Phone-state permission handling and contact checks for the feedback screen.
 */
public class FeedbackUtils {

    /**
     * True when READ_PHONE_STATE is granted to this app.
     */
    public static boolean hasPhoneStatePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for READ_PHONE_STATE; the context must be an Activity, which gets the result in
     * onRequestPermissionsResult with the given request code.
     */
    public static void requestPhoneStatePermission(Context context, int requestCode) {
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
    }

    /**
     * Records the grant as a collected event.
     */
    public static void onPermissionGranted(Context context) {
        Log.d("FeedbackUtils", "onPermissionGranted: READ_PHONE_STATE");
        SingleEventReporter.report(context, "feedback_permission", "READ_PHONE_STATE", "granted");
    }

    /**
     * Opens this app's details page in the system settings, where permissions can be switched on.
     */
    public static Intent getPermissionSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    /**
     * True for an e-mail address or a phone number; surrounding spaces are ignored.
     */
    public static boolean isValidContact(String contact) {
        if (contact == null) {
            return false;
        }
        String value = contact.trim();
        return Patterns.EMAIL_ADDRESS.matcher(value).matches()
                || Patterns.PHONE.matcher(value).matches();
    }
}
