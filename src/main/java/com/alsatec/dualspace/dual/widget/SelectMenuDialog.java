/*
 * Per-app menu dialog offering close, add-shortcut and delete. newInstance stores the app model
 * and its list position in the fragment arguments. setCallback supplies the context and
 * DualAppPresenter that onCreateDialog and onClick use. onCreateDialog builds a fixed-size,
 * non-cancelable dialog that shows the app's icon and label, and each button click calls the
 * presenter and then dismisses.
 */
package com.alsatec.dualspace.dual.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatec.dualspace.R;
import com.alsatec.dualspace.common.util.AppInfoUtils;
import com.alsatec.dualspace.dual.manager.DualAppPresenter;
import com.alsatec.dualspace.virtualapp.models.DualAppModel;

/**
 * A dialog for the app's select menu.
 */
public class SelectMenuDialog extends DialogFragment implements View.OnClickListener {
    private ImageView closeView;
    private Button shortcutButton;
    private Button deleteButton;
    private DualAppModel appModel;
    private int position;
    private Context context;
    private DualAppPresenter listener;
    private ImageView appIconView;
    private TextView appNameView;

    /**
     * Model and position go into the arguments so that onCreateDialog can read them back,
     * including after the system recreates the fragment.
     */
    public static SelectMenuDialog newInstance(DualAppModel model, int position) {
        SelectMenuDialog dialog = new SelectMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("AppModel", model);
        bundle.putInt("AppModel_Position", position);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Must be called before the dialog is shown, because onCreateDialog passes context to
     * AppInfoUtils and onClick calls listener; neither value is kept in the arguments bundle.
     */
    public void setCallback(Context context, DualAppPresenter listener) {
        this.context = context;
        this.listener = listener;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.UpgradeDialogStyle);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        Bundle bundle = getArguments();
        appModel = bundle.getParcelable("AppModel");
        // Position is used only when it is passed back to deleteDualApp.
        position = bundle.getInt("AppModel_Position");
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because setContentView attaches it to the dialog.
        View contentView = layoutInflater.inflate(R.layout.dual_select_menu, null, false);
        closeView = (ImageView) contentView.findViewById(R.id.menu_close);
        appIconView = (ImageView) contentView.findViewById(R.id.menu_app_icon);
        appNameView = (TextView) contentView.findViewById(R.id.menu_app_name);
        shortcutButton = (Button) contentView.findViewById(R.id.menu_shortcut);
        deleteButton = (Button) contentView.findViewById(R.id.menu_delete);
        deleteButton.setBackgroundResource(R.drawable.ic_border_btn);
        shortcutButton.setBackgroundResource(R.drawable.ic_border_btn);
        deleteButton.setOnClickListener(this);
        shortcutButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        appIconView.setImageDrawable(AppInfoUtils.getAppIcon(context, appModel.packageName));
        appNameView.setText(AppInfoUtils.getAppLabel(context,appModel.packageName));
        dialog.setContentView(contentView);
        // Back presses and outside taps are blocked, so the close button and the two actions are
        // the only ways to leave.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Size comes from the select_dialog_width and select_dialog_height dimensions and is
        // applied after setContentView.
        dialog.getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.select_dialog_width), getResources().getDimensionPixelSize(R.dimen.select_dialog_height));
        Log.d("SelectMenuDialog", "onCreateDialog: w=" + getResources().getDimensionPixelSize(R.dimen.select_dialog_width) + ",h=" + getResources().getDimensionPixelSize(R.dimen.select_dialog_height));
        return dialog;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_close:
                dismiss();
                break;
            case R.id.menu_shortcut:
                // Each action calls the presenter first and dismisses afterwards.
                listener.addShortcut(context,appModel);
                dismiss();
                break;
            case R.id.menu_delete:
                listener.deleteDualApp(appModel, position);
                dismiss();
                break;
        }
    }
}
