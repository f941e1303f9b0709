/*
 * Hosts one fragment chosen by the "fragment_id" int extra: 9 shows the privacy policy page and 4
 * the feedback page. The fragment goes into R.id.fragment_content when the layout has it, or else
 * into the window's content view. The activity also receives the phone-state permission result for
 * request code 1. When that is denied and no rationale may be shown, it offers the settings screen
 * under request code 1000. onActivityResult then either reports the grant to FeedbackUtils or asks
 * again with code 1, which leads back into onRequestPermissionsResult.
 */
package com.alsatec.dualspace.privacypolicy;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.alsatec.dualspace.R;

import alsatec.com.mylibrary.feedback.FeedBackFragment;
import alsatec.com.mylibrary.util.FeedbackUtils;

public class NavSettingActivity extends AppCompatActivity {

    private int containerId;

    /**
     * Kept for the dialog's click listener, where this refers to the anonymous listener rather
     * than the activity.
     */
    private Context activityContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav_setting);
        initFragment();

        activityContext = this;
    }

    private void initFragment() {
        containerId = android.R.id.content;
        // Falling back to the window's content view lets a layout without fragment_content still
        // receive the fragment.
        if (findViewById(R.id.fragment_content) != null) {
            containerId = R.id.fragment_content;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = createFragment();
        // An id that matches no case yields null, which leaves the activity showing only its
        // layout.
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(containerId, fragment);
            transaction.commit();
        }
    }

    private Fragment createFragment() {
        int fragmentId = getFragmentId();
        Fragment fragment = null;
        switch (fragmentId) {
            case 9:
                fragment = PrivacyPolicyFragment.newInstance();
                break;
            case 4:
                fragment = FeedBackFragment.newInstance();
                break;
            default:
                break;
        }

        return fragment;
    }

    private int getFragmentId() {
        // Without the extra, the default 1 is returned; it matches no case in createFragment, so
        // no fragment is added.
        int fragmentId = 1;
        Intent intent = getIntent();
        int id = intent.getIntExtra("fragment_id", fragmentId);

        return id;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 is also the request code that onActivityResult passes to
            // FeedbackUtils.requestPhoneStatePermission.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FeedbackUtils.onPermissionGranted(this);
                } else {
                    // The user chose not to be asked again: offer to open the settings instead.
                    boolean always = !ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_PHONE_STATE);

                    // When a rationale may still be shown, the denial ends here with no dialog.
                    if (always) {
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.alert_phone_permission)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Request code 1000 routes the return from the settings
                                        // screen to onActivityResult.
                                        startActivityForResult(FeedbackUtils.getPermissionSettingsIntent(activityContext), 1000);
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .create().show();
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The permission is checked directly rather than read from resultCode or data; if it is
        // still missing, it is requested again with code 1.
        if (requestCode == 1000) {
            if (FeedbackUtils.hasPhoneStatePermission(this)) {
                FeedbackUtils.onPermissionGranted(this);
            } else {
                FeedbackUtils.requestPhoneStatePermission(this, 1);
            }
        }
    }
}
