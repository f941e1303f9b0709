package com.alsatec.dualspace;

import android.content.Context;

import com.alsatec.dualspace.common.util.AppInfoUtils;
import com.alsatec.dualspace.common.util.prefs.DualModeSettings;
import com.alsatec.dualspace.dual.manager.DualAppManager;
import com.alsatec.dualspace.virtualapp.models.DualAppModel;
import com.lody.virtual.client.core.VirtualCore;

import org.robolectric.RuntimeEnvironment;

/**
 * Puts the app in its later state (dual mode off, apps added): each given device app is installed
 * in the engine stand-in and stored in dualspace.db, the first given ending oldest.
 */
public class StoredApps {

    public static void store(String... packageNames) {
        Context context = RuntimeEnvironment.getApplication();
        // Dual mode off with apps added is the state after the first run.
        DualModeSettings.setDualMode(context, false);
        DualModeSettings.setAddedDualApp(context, true);
        // Dates start one minute back and rise by 1 ms per app, so the first app given is the
        // oldest and all dates are in the past.
        long date = System.currentTimeMillis() - 60000;
        for (String packageName : packageNames) {
            VirtualCore.get().installApp(AppInfoUtils.getSourceDir(context, packageName), 40);
            DualAppModel model = new DualAppModel(packageName);
            model.setDate(date++);
            DualAppManager.getInstance(context).insertDualApp(model);
        }
    }
}
