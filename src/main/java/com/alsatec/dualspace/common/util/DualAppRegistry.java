/*
 * Keeps one process-wide, mutable list of DualAppModel entries behind a lazily created singleton.
 * setApps replaces the list's contents in place and removeApp drops entries by package name.
 * getApps hands out the live list itself, so callers see later changes to it.
 */
package com.alsatec.dualspace.common.util;

import com.alsatec.dualspace.virtualapp.models.DualAppModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DualAppRegistry {

    /**
     * volatile makes the fully built instance visible to other threads once the double-checked
     * assignment publishes it.
     */
    private static volatile DualAppRegistry instance;
    private List<DualAppModel> apps = new ArrayList<>();

    //use double check to avoid locking on every call
    public static DualAppRegistry getInstance() {
        if (instance == null) {
            synchronized (DualAppRegistry.class) {
                if (instance == null) {
                    instance = new DualAppRegistry();
                }
            }
        }
        return instance;
    }

    public List<DualAppModel> getApps() {
        return apps;
    }

    /**
     * Copies the given entries into the existing list instead of swapping the reference, so a list
     * already returned by getApps stays current.
     */
    public void setApps(List<DualAppModel> dualedApps) {
        if (apps != null) {
            apps.clear();
            apps.addAll(dualedApps);
        }
    }

    /**
     * Matches on packageName, not identity, so every entry with the same package is removed; a
     * null argument is ignored.
     */
    public void removeApp(DualAppModel dualApp){
        if (apps != null && dualApp != null){
            Iterator<DualAppModel> iterator = apps.iterator();
            while (iterator.hasNext()) {
                DualAppModel model = iterator.next();
                if (dualApp.packageName.equals(model.packageName)){
                    iterator.remove();
                }
            }
        }
    }
}
