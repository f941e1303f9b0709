/*
 * Shows a feedback form with a top bar whose title closes the host activity and whose action
 * button submits. Submitting first checks phone-state permission through FeedbackUtils, then
 * network availability, then that the message is not blank and that any contact given is valid.
 * Each failed check shows a dialog or a toast. A successful submit hides the keyboard, shows a
 * thank-you toast and clears both fields. Views are looked up once in onCreateView and kept in
 * fields for the click handlers.
 */
package alsatec.com.mylibrary.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import alsatec.com.mylibrary.R;
import alsatec.com.mylibrary.util.FeedbackUtils;
import alsatec.com.mylibrary.util.NetworkUtils;

import java.util.Objects;

public class FeedBackFragment extends Fragment implements View.OnClickListener {

    /**
     * Set to the host activity in onCreateView and passed to FeedbackUtils for the permission
     * calls.
     */
    private Context hostContext;

    private TextView titleView, actionView;

    private EditText contentEdit, contactEdit;

    private View topBar;

    private LinearLayout feedbackLayout;

    /**
     * Factory with no arguments, so nothing is stored in a Bundle.
     */
    public static FeedBackFragment newInstance() {
        FeedBackFragment fragment = new FeedBackFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_feed_back, container, false);
        hostContext = getActivity();
        initViews(view);
        return view;
    }

    /**
     * Binds views and listeners and has to run after inflation, since every lookup is on the
     * inflated parent. The action text ends up white because the later setTextColor call replaces
     * the resource color.
     */
    private void initViews(View parent) {
        titleView = (TextView) parent.findViewById(R.id.toolbar_title);
        actionView = (TextView) parent.findViewById(R.id.top_bar_action);
        titleView.setText(R.string.feedback_title);
        actionView.setText(R.string.feedback_action);
        actionView.setTextColor(getResources().getColor(R.color.item_default_text));
        titleView.setOnClickListener(this);
        actionView.setOnClickListener(this);

        actionView.setVisibility(View.VISIBLE);
        actionView.setTextColor(Color.WHITE);

        topBar = parent.findViewById(R.id.top_bar);
        feedbackLayout = (LinearLayout) parent.findViewById(R.id.feedback_layout);
        contentEdit = (EditText) parent.findViewById(R.id.feedback_content);
        contactEdit = (EditText) parent.findViewById(R.id.feedback_contact);
    }

    @Override
    public void onClick(View v) {
        // Only the title and action views register this listener, so any other id falls through
        // with no effect.
        int vID = v.getId();
        if (vID == R.id.toolbar_title) {
            // The title works as a back control: it finishes the whole host activity, not just
            // this fragment.
            getActivity().finish();
        } else if (vID == R.id.top_bar_action) {
            // When hasPhoneStatePermission is true, onPermissionGranted runs before submitting;
            // otherwise requestPhoneStatePermission is called with 1 and nothing is sent.
            if (FeedbackUtils.hasPhoneStatePermission(hostContext)) {
                //submit feedback
                FeedbackUtils.onPermissionGranted(hostContext);
                submitFeedback();
            } else {
                FeedbackUtils.requestPhoneStatePermission(hostContext, 1);
            }
        }
    }


    private void submitFeedback() {
        // Network is checked before any input, so an offline user keeps their text and sees a
        // blocking dialog.
        if (!isNetworkAvailable()) {
            showMessageDialog(getString(R.string.setting_feedback_network_error));
            return;
        }
        // The trimmed check rejects whitespace-only messages; for example, three spaces trim to
        // empty and fall to the message-null toast.
        if (!contentEdit.getText().toString().isEmpty()
                && !contentEdit.getText().toString().trim().isEmpty()) {
            // An empty contact is allowed; a non-empty one has to pass FeedbackUtils.isValidContact.
            if (!contactEdit.getText().toString().isEmpty() &&
                    !FeedbackUtils.isValidContact(contactEdit.getText().toString())) {
                Toast.makeText(getContext().getApplicationContext(), getString(R.string.setting_feedback_contacts_null), Toast.LENGTH_SHORT).show();
            } else {
                String content = contentEdit.getText().toString();
                String contract = contactEdit.getText().toString();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || !Objects.equals(content, "")) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard using the contact field's window token before the
                    // toast is shown.
                    imm.hideSoftInputFromWindow(contactEdit.getWindowToken(), 0);
                    Toast.makeText(getActivity().getApplicationContext(),
                            getString(R.string.setting_feedback_dialog_thank), Toast.LENGTH_SHORT).show();
                    // Both fields are cleared only on success, so a failed validation leaves the
                    // input in place for correction.
                    contactEdit.setText("");
                    contentEdit.setText("");
                } else {
                    Toast.makeText(getContext().getApplicationContext(), getString(R.string.setting_feedback_message_null), Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            Toast.makeText(getContext().getApplicationContext(), getString(R.string.setting_feedback_message_null), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The dialog is not cancelable, so only the OK button closes it; its listener adds nothing to
     * the default dismissal.
     */
    private void showMessageDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false).setMessage(msg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }
    private boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
