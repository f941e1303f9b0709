package com.alsatec.dualspace.common.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.alsatec.dualspace.R;

/**
 * A spinner shown over the screen while work is running; it cannot be cancelled by the user.
 */
public class LoadingDialog {

    private final ProgressDialog dialog;

    public LoadingDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.loading));
        dialog.setCancelable(false);
    }

    public void showDialog() {
        dialog.show();
    }

    public boolean isDialogShowing() {
        return dialog.isShowing();
    }

    /**
     * Safe to call when the dialog is not showing.
     */
    public void dismissDialog() {
        dialog.dismiss();
    }
}
