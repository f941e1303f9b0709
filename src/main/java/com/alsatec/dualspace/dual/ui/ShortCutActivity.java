/*
 * Pass-through screen opened by a home-screen shortcut: it reads the package name passed as
 * DUAL_FLAG_KEY, asks DualAppPresenter for the list of cloned apps, and in showAppList either
 * hands the matching app to the presenter's click handling or shows a toast. It then finishes
 * without animation.
 */
package com.alsatec.dualspace.dual.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.alsatec.dualspace.AppListContract;
import com.alsatec.dualspace.R;
import com.alsatec.dualspace.common.util.AppInfoUtils;
import com.alsatec.dualspace.common.util.IntentExtras;
import com.alsatec.dualspace.dual.manager.DualAppPresenter;
import com.alsatec.dualspace.virtualapp.models.DualAppModel;

import java.util.List;

/**
 * A middle activity for shortcut to start second space app.
 */
public class ShortCutActivity extends AppCompatActivity implements AppListContract.AppListView {

    private String shortcutFlag;
    private AppListContract.AppListPresenter appPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shortcutFlag = getIntent().getStringExtra(IntentExtras.DUAL_FLAG_KEY);
        // The presenter registers itself through attachView, which must happen before refresh
        // is called.
        new DualAppPresenter(this, this);
        appPresenter.refresh();
    }

    @Override
    public void showAppList(List<DualAppModel> appModels) {
        Log.d("ShortCutActivity", "loadFinish: flag=" + shortcutFlag);
        // With a null list nothing happens and the activity stays open.
        if (appModels != null) {
            boolean isExist = false;
            DualAppModel dualAppModel = null;
            // Stops at the first model whose packageName equals the flag; if none match,
            // dualAppModel is left on the last model but isExist stays false, and an empty list
            // also leads to the toast.
            for (DualAppModel model : appModels) {
                dualAppModel = model;
                if (model.packageName.equals(shortcutFlag)) {
                    isExist = true;
                    break;
                }
            }
            Log.d("ShortCutActivity", "loadFinish: model=" + dualAppModel);
            if (isExist) {
                appPresenter.onAppClick(dualAppModel);
            } else {
                Toast.makeText(this,
                        AppInfoUtils.getAppLabel(this,shortcutFlag) + getString(R.string.shutcut_has_no_exist),
                        Toast.LENGTH_SHORT).show();
            }
            finish();
            // Zero enter and exit animations keep the close of this pass-through screen from
            // showing.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onAppRemoved(int errorCode) {

    }

    @Override
    public void onAppAdded(DualAppModel appModel) {

    }

    @Override
    public void attachView(AppListContract.AppListPresenter presenter) {
        // Stores the presenter on which refresh and onAppClick are called.
        this.appPresenter = presenter;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
