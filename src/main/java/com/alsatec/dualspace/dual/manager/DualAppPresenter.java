/*
 * Drives the dual-app home screen: it decides which list the view shows and reacts to taps and
 * menu choices. It installs, launches, removes and reorders apps inside VirtualCore while keeping
 * the dualapp table in step through DualAppManager. Models with state 1 are preset suggestions not
 * yet added; confirming one clears the state and runs addDualApp. addDualApp installs on a
 * background thread, stores the row and records that an app was added. loadHomeDatas reads that
 * flag together with the dual-mode setting to choose between preset suggestions and stored rows
 * ordered by date. saveDualApps rewrites those dates to keep the order the user chose.
 */
package com.alsatec.dualspace.dual.manager;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import com.alsatec.dualspace.AppListContract;
import com.alsatec.dualspace.R;
import com.alsatec.dualspace.common.util.AppInfoUtils;
import com.alsatec.dualspace.common.util.DualAppRegistry;
import com.alsatec.dualspace.common.util.IntentExtras;
import com.alsatec.dualspace.common.util.prefs.DualModeSettings;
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
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class DualAppPresenter implements AppListContract.AppListPresenter {

    private AppListContract.AppListView view;
    private Context context;
    private AppModelLoader virtualAppLoader;
    private DualAppManager manager;

    public DualAppPresenter(Context context, AppListContract.AppListView view) {
        this.view = view;
        this.context = context;
        // Registers itself with the view before the manager exists, so the view must not call back
        // into the presenter during attachView.
        this.view.attachView(this);
        this.manager = DualAppManager.getInstance(context);
        virtualAppLoader = new AppModelLoader(context);

    }

    /**
     * Runs on the caller's thread in this order: report the event, delete the stored rows for the
     * package, drop it from the registry, uninstall it from VirtualCore, then tell the view which
     * position to remove.
     */
    public void deleteDualApp(DualAppModel model, int position) {
        Log.d("DualSpacePresenterImpl", "deleteDualApp: model=" + model);
        AppInfoUtils.reportAppInstall(context, model, "DualSapce_onDeleteEvent");
        manager.deleteDualAppByPackage(model.packageName);

        DualAppRegistry.getInstance()
                .removeApp(model);

        VirtualCore.get().uninstallApp(model.packageName);
        view.onAppRemoved(position);

    }

    @Override
    public void onAppClick(final DualAppModel model) {
        Log.d("DualSpacePresenterImpl", "launchApp: model=" + model);
        // just plus take(1) with no scheduler delivers the one model synchronously on the calling
        // thread, so the dialog or launch happens within this call.
        Observable.just(model)
                .take(1)
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object o) {
                        handleModel((DualAppModel)o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("DualSpacePresenterImpl", "onError: e="+e);
                    }

                    public void handleModel(DualAppModel dualAppModel) {

                        // Tests the captured model rather than the argument, though both are the
                        // same object. State 1 marks a preset suggestion, which must be confirmed
                        // and installed before it can be launched.
                        if ( model.getState() == 1) {

                            showConfirmDialog(model);
                        } else {
                            SingleEventReporter.report(context.getApplicationContext(), "dualspace_launchapp", "launchApp" , model.packageName );
                            LoadingActivity.launch(context, model);
                        }

                    }

                });


    }

    /**
     * Confirming sets the state to 0 before addDualApp, so the stored row and later taps treat the
     * app as added; cancelling leaves the model unchanged.
     */
    private void showConfirmDialog(final DualAppModel model) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        dialogBuilder.setMessage("Dual the " + model.getName());
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                model.setState(0);
                dialog.dismiss();
                addDualApp(model);
            }
        });
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        dialogBuilder.show();
    }

    public void addShortcut(Context context, DualAppModel appModel) {

        Log.d("DualSpacePresenterImpl", "addShortCut: appModel=" + appModel);
        SingleEventReporter.report(this.context.getApplicationContext(), "dualspace_addShortCut", "addShortCut", appModel.packageName );

        try {
            // The label gets a trailing plus sign, so the shortcut's name differs from the
            // installed app's own label.
            String name = AppInfoUtils.getAppLabel(context, appModel.packageName) + "+";

            Drawable icon = AppInfoUtils.getAppIcon(context, appModel.packageName);;

            // The intent resolves only within this app's package and carries the package name of
            // the dual app it stands for.
            Intent shortIntent = new Intent(IntentExtras.SHORTCUT_ACTION);
            shortIntent.setPackage(context.getPackageName());
            shortIntent.putExtra(IntentExtras.DUAL_FLAG_KEY, appModel.packageName);

            IntentExtras.createShortcut(context, name, icon, shortIntent);

        } catch (Exception e) {
            Log.d("DualSpacePresenterImpl", "addNotesShortcut Exception " + e);
            e.printStackTrace();
        }
    }


    @Override
    public void onAppMenuClick(DualAppModel model, FragmentManager supportFragmentManager, int position) {

        SelectMenuDialog selectMenuDialog = SelectMenuDialog.newInstance(model, position);
        selectMenuDialog.setCallback(context, this);
        selectMenuDialog.show(supportFragmentManager, "dialog");

    }

    @Override
    public void addDualApp(final DualAppModel model) {
        try {
            AppInfoUtils.reportAppInstall(context, model, "DualSapce_addDualApp");

            // view.start() is paired with view.stop() in the main-thread subscriber, which runs
            // once the install and insert finish.
            view.start();
            // delay(300 ms) moves emission to RxJava's computation scheduler, so the install and
            // database work in doOnNext run there rather than on the io thread chosen by
            // subscribeOn.
            Observable.just("addDualApp")
                    .delay(300L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Action1<String>() {
                        @Override
                        public void call(String s) {

                            // VirtualCore install flags
                            int installFlag = model.dependOnSystem ? 40 : 8;

                            // A stored APK path takes precedence; when it is empty, the installed
                            // app's source directory is used, so presets without a path install
                            // from the system copy.
                            String customName = model.apkPath;
                            if (TextUtils.isEmpty(customName)) {
                                customName = AppInfoUtils.getSourceDir(context, model.packageName);
                            }

                            VirtualCore.get().installApp(customName, installFlag);

                            // The date is set before inserting, which makes the new app the newest
                            // row and the first one getDualApps returns.
                            model.setDate(System.currentTimeMillis());
                            manager.insertDualApp(model);
                            // Setting this flag makes loadHomeDatas read stored rows instead of
                            // presets, unless dual mode is on.
                            DualModeSettings.setAddedDualApp(context, true);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            view.stop();
                            view.onAppAdded(model);
                        }
                    });
        } catch (Throwable e) {
            // Only errors thrown while setting up the chain reach this catch; the install itself
            // runs later on another thread.
            e.printStackTrace();
        }
    }


    @Override
    public void saveDualApps(List<DualAppModel> dualAppModels) {
        // The caller's list is reversed in place, then each model is stamped with the current time
        // in that reversed order. For a list A, B, C the updates run C, B, A, so A gets the latest
        // or an equal time. getDualApps, sorting by date descending, then returns A, B, C again.
        Collections.reverse(dualAppModels);

        Log.d("DualSpacePresenterImpl", "saveDualApps: appModels=" + dualAppModels);

        // from emits on the calling thread; observeOn moves the map, and with it the blocking
        // updates, onto the io scheduler, one model after another.
        Observable.from(dualAppModels)
                .observeOn(Schedulers.io())
                .map(new Func1<DualAppModel, DualAppModel>() {

                    @Override
                    public DualAppModel call(DualAppModel appModel) {
                        Log.d("DualSpacePresenterImpl", "call: appModel=" + appModel);

                        // Presets with state 1 are skipped; only added apps get a new timestamp.
                        if (appModel.getState() != 1) {
                            manager.updateDualApp(appModel);
                        }
                        // The mapped value is unused; the empty subscribe is there to start the
                        // stream.
                        return null;
                    }
                }).subscribe();

    }

    @Override
    public void onBindAppItem(RecyclerView.ViewHolder itemHolder, DualAppModel dualApp) {
        // Presets carry their own name and icon from createPresetApps, while added apps are looked
        // up by package name each time a row is bound.
        int appState = dualApp.getState();
        String appName;
        Drawable appIcon;
        DualHomeAdapter.DualAppViewHolder holder = (DualHomeAdapter.DualAppViewHolder) itemHolder;

        if (appState == 1) {
            appIcon = dualApp.getIcon();
            appName = dualApp.getName();
        } else {
            appIcon = AppInfoUtils.getAppIcon(context, dualApp.packageName);
            appName = AppInfoUtils.getAppLabel(context, dualApp.packageName);
        }
        holder.nameView.setText(appName);
        holder.iconView.setImageDrawable(appIcon);
    }


    @Override
    public void refresh() {
        loadHomeDatas();
    }

    private void loadHomeDatas() {
        // Three cases: dual mode on shows presets; otherwise, if an app was added, stored rows are
        // shown; otherwise presets again. Both preset branches pass null to the view when none of
        // the presets is installed.
        boolean firstEnter = DualModeSettings.isDualMode(context);
        boolean addedDualApp = DualModeSettings.isAddedDualApp(context);
        Log.d("DualSpacePresenterImpl", "loadHomeDatas: isFirstEnter=" + firstEnter + ",isAddedDualApp=" + addedDualApp);

        if (firstEnter) {
            List<DualAppModel> virtualApps = getRecommendedApps(context);
            Log.d("DualSpacePresenterImpl", "loadHomeDatas: virtualApps=" + virtualApps);
            if (virtualApps != null && virtualApps.size() > 0) {
                view.showAppList(virtualApps);
            } else {
                view.showAppList(null);
            }
        } else if (addedDualApp) {

            try {
                // The query runs on the io scheduler and the list is delivered on the main thread;
                // the try only covers building the chain.
                Observable.fromCallable(new Callable<List<DualAppModel>>() {
                            @Override
                            public List<DualAppModel> call() {
                                return manager.getDualApps();
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<DualAppModel>>() {
                            @Override
                            public void call(List<DualAppModel> dualApps) {

                                view.showAppList(dualApps);
                            }
                        });
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } else {
            List<DualAppModel> virtualApps = getRecommendedApps(context);
            Log.d("DualSpacePresenterImpl", "loadHomeDatas: virtualApps=" + virtualApps);
            if (virtualApps != null && virtualApps.size() > 0) {
                view.showAppList(virtualApps);
            } else {
                view.showAppList(null);
            }
        }

    }


    /**
     * Keeps each preset whose package name matches an installed package, in preset order. For
     * example, if only the second and third presets are installed, the result is those two in that
     * order. A package that appears twice among the installed models adds its preset twice.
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

        // Each preset has state 1 and a bundled name and icon, because it is not yet installed in
        // VirtualCore and has no stored row.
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
        // Flag 0 asks the package manager for basic package info only; AppModelLoader turns these
        // into models whose packageName is compared in getRecommendedApps.
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        List<DualAppModel> appModels = appModelLoader.loadAppModels(context, installedPackages, true);
        return appModels;
    }
}
