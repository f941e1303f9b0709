package com.alsatec.dualspace;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.alsatec.dualspace.virtualapp.models.DualAppModel;

import java.util.List;

/**
 * Pairs each view with its presenter. Each view is a Presenter typed by the presenter it attaches,
 * and each presenter is Refreshable.
 */
public interface AppListContract {
    interface AppListView extends Presenter<AppListPresenter> {

        void showAppList(List<DualAppModel> apps);

        void onAppAdded(DualAppModel app);

        void onAppRemoved(int position);

    }

    interface AppListPresenter extends Refreshable {

        void onBindAppItem(RecyclerView.ViewHolder holder, DualAppModel app);

        void onAppClick(DualAppModel app);

        void addDualApp(DualAppModel app);

        void onAppMenuClick(DualAppModel app, FragmentManager fragmentManager, int position);

        void saveDualApps(List<DualAppModel> apps);
    }

    interface ChooseView extends Presenter<ChoosePresenter> {

        void showApps(List<DualAppModel> apps);
    }

    interface ChoosePresenter extends Refreshable {
        void onAppSelected(DualAppModel app);

    }
}
