package com.alsatec.dualspace.dual.manager;

import a.c.e;
import a.d_2;
import a.j;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.support.v4.app.n;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import com.alsatec.dualspace.AppListContract;
import com.alsatec.dualspace.R;
import com.alsatec.dualspace.common.utils.AppInfoUtils;
import com.alsatec.dualspace.common.utils.DualAppTracker;
import com.alsatec.dualspace.common.utils.IntentExtras;
import com.alsatec.dualspace.common.utils.prefs.DualPreferences;
import com.alsatec.dualspace.dual.ui.LoadingActivity;
import com.alsatec.dualspace.dual.widget.SelectMenuDialog;
import com.alsatec.dualspace.home.DualHomeAdapter;
import com.alsatec.dualspace.virtualapp.models.AppModelLoader;
import com.alsatec.dualspace.virtualapp.models.DualAppModel;
import com.lody.virtual.client.core.VirtualCore;

import alsatec.com.mylibrary.collection.SingleEventReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Drives the home list: loads recommended or stored dual apps, and adds, launches and deletes
 * them.
 */
public class DualAppPresenter implements AppListContract.AppListPresenter {

    private AppListContract.AppListView view;
    private Context context;
    private AppModelLoader virtualAppLoader;
    private DualAppManager manager;

    public DualAppPresenter(Context context, AppListContract.AppListView view) {
        this.view = view;
        this.context = context;
        // Registers itself with the view before the manager exists, so the view must not call back
        // into the presenter during setPresenter.
        this.view.setPresenter(this);
        this.manager = DualAppManager.getInstance(context);
        virtualAppLoader = new AppModelLoader(context);

    }

    /**
     * Removes the row, then the virtual install, then the list item; position must still be the
     * item's adapter position.
     */
    public void deleteDualApp(DualAppModel model, int position) {
        Log.d("DualSpacePresenterImpl", "deleteDualApp: model=" + model);
        AppInfoUtils.logEvent(context, model, "DualSapce_onDeleteEvent");
        manager.deleteDualAppByPackage(model.packageName);

        DualAppTracker.getInstance()
                .onAppDeleted(model);

        VirtualCore.get().uninstallApp(model.packageName);
        view.onAppRemoved(position);

    }

    @Override
    public void launchApp(final DualAppModel model) {
        Log.d("DualSpacePresenterImpl", "launchApp: model=" + model);
        d_2.b(model)
                .a(1)
                .b(new j() {

                    @Override
                    public void a_(Object o) {
                        handleModel((DualAppModel)o);
                    }

                    @Override
                    public void a() {

                    }

                    @Override
                    public void a(Throwable e) {
                        Log.d("DualSpacePresenterImpl", "onError: e="+e);
                    }

                    public void handleModel(DualAppModel dualAppModel) {

                        // State 1 marks a recommended app not yet added, so it asks for
                        // confirmation instead of launching. The captured model is checked, not
                        // the emitted one.
                        if ( model.getState() == 1) {

                            showConfirmDialog(model);
                        } else {
                            SingleEventReporter.report(context.getApplicationContext(), "dualspace_launchapp", "launchApp" , model.packageName );
                            LoadingActivity.launch(context, model);
                        }

                    }

                });


    }

    private void showConfirmDialog(final DualAppModel model) {
        android.support.v7.app.c.a_2 dialogBuilder = new android.support.v7.app.c.a_2(context);

        dialogBuilder.b("Dual the " + model.getName());
        dialogBuilder.a(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the state before adding makes the stored and shown item launchable.
                model.setState(0);
                dialog.dismiss();
                addDualApp(model);
            }
        });
        dialogBuilder.b(android.R.string.cancel, null);
        dialogBuilder.c();
    }

    public void addShortcut(Context context, DualAppModel appModel) {

        Log.d("DualSpacePresenterImpl", "addShortCut: appModel=" + appModel);
        SingleEventReporter.report(this.context.getApplicationContext(), "dualspace_addShortCut", "addShortCut", appModel.packageName );

        try {
            // The shortcut label is the app name followed by "+" to tell it apart from the real
            // app.
            String name = AppInfoUtils.getAppName(context, appModel.packageName) + "+";

            Drawable icon = AppInfoUtils.getAppIcon(context, appModel.packageName);;

            // The intent is bound to this package, so only this app handles the shortcut.
            Intent shortIntent = new Intent(IntentExtras.SHORTCUT_ACTION);
            shortIntent.setPackage(context.getPackageName());
            shortIntent.putExtra(IntentExtras.EXTRA_PACKAGE_NAME, appModel.packageName);

            IntentExtras.addShortcut(context, name, icon, shortIntent);

        } catch (Exception e) {
            Log.d("DualSpacePresenterImpl", "addNotesShortcut Exception " + e);
            e.printStackTrace();
        }
    }


    @Override
    public void showSelectMenu(DualAppModel model, n supportFragmentManager, int position) {

        SelectMenuDialog selectMenuDialog = SelectMenuDialog.newInstance(model, position);
        selectMenuDialog.setCallback(context, this);
        selectMenuDialog.a(supportFragmentManager, "dialog");

    }

    @Override
    public void addDualApp(final DualAppModel model) {
        try {
            AppInfoUtils.logEvent(context, model, "DualSapce_addDualApp");

            view.showLoading();
            // Install runs off the main thread after a 300 ms delay; the view update runs in the
            // second callback.
            d_2.b("addDualApp")
                    .a(300L, TimeUnit.MILLISECONDS)
                    .b(a.g.a_2.a())
                    .a(a.a.b.a_2.a())
                    .a(new a.c.b<String>() {
                        @Override
                        public void a(String s) {

                            // VirtualCore install flags
                            int installFlag = model.dependOnSystem ? 40 : 8;

                            String customName = model.apkPath;
                            // Without an apk path on the model, the path of the installed package
                            // is used.
                            if (TextUtils.isEmpty(customName)) {
                                customName = AppInfoUtils.getApkPath(context, model.packageName);
                            }

                            VirtualCore.get().installApp(customName, installFlag);

                            // The date is set before insert so the new app sorts first in
                            // getDualApps.
                            model.setDate(System.currentTimeMillis());
                            manager.insertDualApp(model);
                            // Once set, later loads read from the database instead of the
                            // recommendations, unless first-enter is still set.
                            DualPreferences.setAddedDualApp(context, true);
                        }
                    })
                    .b(new a.c.b<String>() {
                        @Override
                        public void a(String s) {
                            view.hideLoading();
                            view.onAppAdded(model);
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void saveDualApps(List<DualAppModel> dualAppModels) {
        // Reversed in place, so the caller's list changes. Each update stamps the current time,
        // and the list's first item gets the latest date.
        Collections.reverse(dualAppModels);

        Log.d("DualSpacePresenterImpl", "saveDualApps: appModels=" + dualAppModels);

        d_2.a(dualAppModels)
                .a(a.g.a_2.a())
                .a(new e<DualAppModel, DualAppModel>() {

                    @Override
                    public DualAppModel a(DualAppModel appModel) {
                        Log.d("DualSpacePresenterImpl", "call: appModel=" + appModel);

                        // Recommended entries with state 1 were never stored, so they are skipped.
                        if (appModel.getState() != 1) {
                            manager.updateDualApp(appModel);
                        }
                        return null;
                    }
                }).b();

    }

    @Override
    public void bindAppView(RecyclerView.ViewHolder itemHolder, DualAppModel dualApp) {
        int appState = dualApp.getState();
        String appName;
        Drawable appIcon;
        DualHomeAdapter.DualAppViewHolder holder = (DualHomeAdapter.DualAppViewHolder) itemHolder;

        // Recommended entries carry their own icon and name; stored ones are looked up from the
        // installed package.
        if (appState == 1) {
            appIcon = dualApp.getIcon();
            appName = dualApp.getName();
        } else {
            appIcon = AppInfoUtils.getAppIcon(context, dualApp.packageName);
            appName = AppInfoUtils.getAppName(context, dualApp.packageName);
        }
        holder.nameView.setText(appName);
        holder.iconView.setImageDrawable(appIcon);
    }


    @Override
    public void loadData() {
        loadHomeDatas();
    }

    private void loadHomeDatas() {
        boolean firstEnter = DualPreferences.isFirstEnter(context);
        boolean addedDualApp = DualPreferences.isAddedDualApp(context);
        Log.d("DualSpacePresenterImpl", "loadHomeDatas: isFirstEnter=" + firstEnter + ",isAddedDualApp=" + addedDualApp);

        // First entry always shows recommendations, even if apps were added before.
        if (firstEnter) {
            List<DualAppModel> virtualApps = getRecommendedApps(context);
            Log.d("DualSpacePresenterImpl", "loadHomeDatas: virtualApps=" + virtualApps);
            // An empty result is passed on as null.
            if (virtualApps != null && virtualApps.size() > 0) {
                view.showApps(virtualApps);
            } else {
                view.showApps(null);
            }
        } else if (addedDualApp) {

            try {
                List<DualAppModel> dualApps = manager.getDualApps();
                d_2.b(dualApps)
                        .b(a.g.a_2.a())
                        .a(a.a.b.a_2.a())
                        .b(new a.c.b<List<DualAppModel>>() {
                            @Override
                            public void a(List<DualAppModel> dualApps) {

                                view.showApps(dualApps);
                            }
                        });
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } else {
            List<DualAppModel> virtualApps = getRecommendedApps(context);
            Log.d("DualSpacePresenterImpl", "loadHomeDatas: virtualApps=" + virtualApps);
            if (virtualApps != null && virtualApps.size() > 0) {
                view.showApps(virtualApps);
            } else {
                view.showApps(null);
            }
        }

    }


    /**
     * Keeps only the preset apps that are installed on the device, in preset order.
     */
    private List<DualAppModel> getRecommendedApps(Context context) {
        List<DualAppModel> installedApps = loadInstalledApps(context);
        List<DualAppModel> appModels = createPresetApps();
        List<DualAppModel> virtualApps = new ArrayList<>();
        for (DualAppModel app : appModels) {
            for (DualAppModel installedApp : installedApps) {
                String installedAppName = installedApp.packageName;
                if (app.packageName.equals(installedAppName)) {
                    virtualApps.add(app);
                }
            }

        }
        Log.d("DualSpacePresenterImpl", "getRecommondApps: virtualApps=" + virtualApps);

        return virtualApps;
    }

    private List<DualAppModel> createPresetApps() {

        List<DualAppModel> dualApps = new ArrayList<>();

        DualAppModel dualApp;

        // Presets have state 1 so they ask for confirmation before they are added.
        dualApp = new DualAppModel("com.whatsapp");
        dualApp.setState(1);
        dualApp.setName("WhatsApp");
        dualApp.setIcon(context.getResources().getDrawable(R.drawable.virtual_watsapp));
        DualAppModel dualApp2;
        dualApp2 = new DualAppModel("com.facebook.katana");
        dualApp2.setName("Facebook");
        dualApp2.setState(1);
        dualApp2.setIcon(context.getResources().getDrawable(R.drawable.vitrual_facebook));


        DualAppModel dualApp3;
        dualApp3 = new DualAppModel("com.facebook.orca");
        dualApp3.setName("Messenger");
        dualApp3.setState(1);

        dualApp3.setIcon(context.getResources().getDrawable(R.drawable.virtual_messenger));
        dualApps.add(dualApp);
        dualApps.add(dualApp2);
        dualApps.add(dualApp3);

        return dualApps;
    }

    private List<DualAppModel> loadInstalledApps(Context context) {
        AppModelLoader appModelLoader = new AppModelLoader(context);
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        List<DualAppModel> appModels = appModelLoader.loadAppModels(context, installedPackages, true);
        return appModels;
    }
}
