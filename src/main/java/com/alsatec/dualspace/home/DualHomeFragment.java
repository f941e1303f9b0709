/*
 * Shows the home screen, a three-column grid of cloned apps with drag and swipe, and serves as the
 * presenter's view. onCreate builds DualAppPresenter, which registers itself through attachView.
 * onCreateView hands that presenter to the adapter, and onActivityCreated asks it to refresh.
 * showAppList, onAppAdded and onAppRemoved forward changes to the adapter; start and stop toggle a
 * loading dialog. A result with request code 1 carries a new app to the presenter, and the
 * registry's order is saved whenever the view is torn down.
 */
package com.alsatec.dualspace.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.alsatec.dualspace.AppListContract;
import com.alsatec.dualspace.R;
import com.alsatec.dualspace.choose.DualChooseActivity;
import com.alsatec.dualspace.collect.CollectPresenterImpl;
import com.alsatec.dualspace.common.util.DualAppRegistry;
import com.alsatec.dualspace.common.util.effect.BurstView;
import com.alsatec.dualspace.common.util.recycler.animator.InterpolatorItemAnimator;
import com.alsatec.dualspace.common.view.GridSpacingItemDecoration;
import com.alsatec.dualspace.common.view.LoadingDialog;
import com.alsatec.dualspace.dual.manager.DualAppPresenter;
import com.alsatec.dualspace.dual.touch.DualItemTouchCallback;
import com.alsatec.dualspace.virtualapp.models.DualAppModel;

import alsatec.com.mylibrary.collection.SingleEventReporter;

import java.util.List;

public class DualHomeFragment extends Fragment implements View.OnClickListener, AppListContract.AppListView {

    private CollectPresenterImpl appManager;
    private FloatingActionButton addButton;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private DualHomeAdapter adapter;
    private AppListContract.AppListPresenter presenter;
    private BurstView burstView;
    private LoadingDialog progressDialog;
    private ItemTouchHelper touchHelper;

    public static DualHomeFragment newInstance() {
        return new DualHomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("DualHomeFragment", "onCreate: ");
        super.onCreate(savedInstanceState);
        SingleEventReporter.report(getActivity().getApplicationContext(), "DualHomeFragment_onCreate", "onCreate", "onCreate");
        appManager = new CollectPresenterImpl(getActivity());

        // The presenter constructor registers itself through attachView, so the presenter field
        // is only set once this line has run.
        new DualAppPresenter(getActivity(), this);

        // The dialog is created once per fragment instance and reused by start and stop.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("DualHomeFragment", "onCreateView: ");
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        addButton = (FloatingActionButton) view.findViewById(R.id.fab_add);
        addButton.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.home_recyclerview);
        // The adapter keeps the presenter reference from this point, so attachView must already
        // have run in onCreate.
        adapter = new DualHomeAdapter(getActivity(), presenter);
        // Three columns, matching the span count given to GridSpacingItemDecoration below. The
        // spacing comes from the rv_item_space dimension.
        layoutManager = new GridLayoutManager(getContext(), 3);
        int space = getResources().getDimensionPixelSize(R.dimen.rv_item_space);

        GridSpacingItemDecoration gridItemDecoration = new GridSpacingItemDecoration(3, space, true);
        // Adapter changes are declared not to change the RecyclerView's own size, so it does not
        // re-measure itself on each insert or remove.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new InterpolatorItemAnimator(new DecelerateInterpolator()));
        recyclerView.addItemDecoration(gridItemDecoration);
        recyclerView.setAdapter(adapter);

        // The adapter is passed as the ItemMoveSwipeListener, so drags and swipes reach
        // onItemMoved and onItemRemoved.
        DualItemTouchCallback callback = new DualItemTouchCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        // The burst overlay is attached to the activity and used by onAppRemoved.
        burstView = BurstView.attachTo(getActivity());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("DualHomeFragment", "onActivityCreated: ");
        // Runs after onCreate has set the presenter through attachView.
        presenter.refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_add:
                DualChooseActivity.start(getActivity());
                SingleEventReporter.report(getActivity().getApplicationContext(), "DualHomeFragment_fabAdd", "fabAdd", "add_dualapp");
                break;
        }
    }

    @Override
    public void showAppList(List<DualAppModel> users) {
        Log.d("DualHomeFragment", "loadFinish: ");
        adapter.setApps(users);
    }

    @Override
    public void onAppRemoved(int index) {
        // The burst is run on the row's view before removeItem, while that view is still laid out.
        // findViewByPosition returns null for a row that is not currently laid out.
        burstView.explode(layoutManager.findViewByPosition(index));
        adapter.removeItem(index);
    }

    @Override
    public void onAppAdded(DualAppModel pkg) {
        adapter.addApp(pkg);
    }

    @Override
    public void attachView(AppListContract.AppListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void start() {
        // The isDialogShowing checks make repeated show and hide calls do nothing instead of stacking or
        // failing.
        if (progressDialog != null && !progressDialog.isDialogShowing()) {
            progressDialog.showDialog();
        }
    }

    @Override
    public void stop() {
        if (progressDialog != null && progressDialog.isDialogShowing()) {
            progressDialog.dismissDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for request code 1 that carry an Intent are handled; all others are
        // ignored.
        if (requestCode == 1 && intent != null) {
            DualAppModel virtualApp = intent.getParcelableExtra("io.virtualapp.extra.APP_MODEL");
            if (virtualApp != null) {
                // Adding goes through the presenter rather than straight to the adapter.
                presenter.addDualApp(virtualApp);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("DualHomeFragment", "onDestroyView: ");
        // Saves the registry order, which drag moves keep up to date, each time the view is torn
        // down.
        presenter.saveDualApps(DualAppRegistry.getInstance().getApps());


    }
}
