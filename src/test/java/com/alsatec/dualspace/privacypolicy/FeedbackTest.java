package com.alsatec.dualspace.privacypolicy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.alsatec.dualspace.AppTest;
import com.alsatec.dualspace.Waits;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import alsatec.com.mylibrary.R;
import alsatec.com.mylibrary.feedback.FeedBackFragment;

/**
 * Opens the feedback screen (NavSettingActivity with fragment_id 4) and checks, in order, each
 * gate the send action passes before it clears the fields.
 */
public class FeedbackTest extends AppTest {

    private EditText content;
    private EditText contact;
    private View send;

    @Test
    public void sendChecksPermissionNetworkContentAndContact() throws Exception {
        Intent intent = new Intent(context, NavSettingActivity.class).putExtra("fragment_id", 4);
        NavSettingActivity activity = Robolectric.buildActivity(NavSettingActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(com.alsatec.dualspace.R.id.fragment_content)
                instanceof FeedBackFragment);
        content = (EditText) activity.findViewById(R.id.feedback_content);
        contact = (EditText) activity.findViewById(R.id.feedback_contact);
        send = activity.findViewById(R.id.top_bar_action);

        // Without READ_PHONE_STATE the send only asks for that permission. No toast appears, and
        // both fields keep their text.
        type("Great app", "me@example.com");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        // Toasts build up over the whole test, so the count only proves something before the first
        // toast. Later steps check the latest toast text instead.
        assertEquals(0, ShadowToast.shownToastCount());
        assertFields("Great app", "me@example.com");

        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline step; otherwise every later send
        // would also hit the network error.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With the permission granted but no active network, the send shows an error dialog, not a
        // toast, and keeps the text.
        shadowOf(cm).setActiveNetworkInfo(null);
        type("Great app", "me@example.com");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.setting_feedback_network_error), shadowOf(dialog).getMessage().toString());
        assertEquals(0, ShadowToast.shownToastCount());
        assertFields("Great app", "me@example.com");
        shadowOf(cm).setActiveNetworkInfo(network);

        // Content of only spaces counts as missing and gets its own toast.
        type("   ", "me@example.com");
        assertEquals(activity.getString(R.string.setting_feedback_message_null), ShadowToast.getTextOfLatestToast());
        assertFields("   ", "me@example.com");

        // A contact such as "next week" is refused with a different toast than missing content.
        type("Great app", "next week");
        assertEquals(activity.getString(R.string.setting_feedback_contacts_null), ShadowToast.getTextOfLatestToast());
        assertFields("Great app", "next week");

        // Only a send that passes every check thanks the user and empties both fields.
        type("Great app", "me@example.com");
        assertEquals(activity.getString(R.string.setting_feedback_dialog_thank), ShadowToast.getTextOfLatestToast());
        assertFields("", "");
    }

    /**
     * Fills both fields, taps the top-bar action, then idles so the click's work has run before
     * the caller asserts.
     */
    private void type(String message, String contactText) throws Exception {
        content.setText(message);
        contact.setText(contactText);
        send.performClick();
        Waits.idleFor(20);
    }

    private void assertFields(String message, String contactText) {
        assertEquals(message, content.getText().toString());
        assertEquals(contactText, contact.getText().toString());
    }
}
