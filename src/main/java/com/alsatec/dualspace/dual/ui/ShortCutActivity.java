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
        shortcutFlag = getIntent().getStringExtra(IntentExtras.SHORTCUT_FLAG);
        // The presenter registers itself through setPresenter, which must happen before loadApps
        // is called.
        new DualAppPresenter(this, this);
        appPresenter.loadApps();
    }

    @Override
    public void onAppsLoaded(List<DualAppModel> appModels) {
        Log.d("ShortCutActivity", "loadFinish: flag=" + shortcutFlag);
        // With a null list the activity stays open, because finish is only reached inside this
        // branch.
        if (appModels != null) {
            boolean isExist = false;
            DualAppModel dualAppModel = null;
            for (DualAppModel model : appModels) {
                // dualAppModel is only the match when isExist is true; otherwise it holds the last
                // item and is used just for the log.
                dualAppModel = model;
                if (model.packageName.equals(shortcutFlag)) {
                    isExist = true;
                    break;
                }
            }
            Log.d("ShortCutActivity", "loadFinish: model=" + dualAppModel);
            if (isExist) {
                appPresenter.launchApp(dualAppModel);
            } else {
                Toast.makeText(this,
                        AppInfoUtils.getAppLabel(this,shortcutFlag) + getString(R.string.shutcut_has_no_exist),
                        Toast.LENGTH_SHORT).show();
            }
            finish();
            // Zero animations so this middle screen leaves with no visible transition.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public void onAppSelected(DualAppModel appModel) {

    }

    @Override
    public void setPresenter(AppListContract.AppListPresenter presenter) {
        this.appPresenter = presenter;
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadStop() {

    }
}
