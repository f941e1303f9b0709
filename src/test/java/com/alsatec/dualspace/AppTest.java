package com.alsatec.dualspace;

import android.content.Context;

import com.alsatec.dualspace.common.util.DualAppRegistry;
import com.alsatec.dualspace.dual.database.DualDatabaseHelper;
import com.alsatec.dualspace.dual.manager.DualAppManager;
import com.alsatec.dualspace.update.VersionUpdateManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Base of the app's tests: Robolectric keeps static fields from one test to the next, so the
 * app's singletons, which hold the previous test's context and database, start afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Context context;

    @Before
    public void resetSingletons() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Fields are nulled by reflection, so these names must match the private static fields. A
        // rename fails every test at setup.
        clear(DualDatabaseHelper.class, "instance");
        clear(DualAppManager.class, "instance");
        clear(VersionUpdateManager.class, "instance");
        // The registry is emptied through its setter, so its own instance is kept.
        DualAppRegistry.getInstance().setApps(new ArrayList<>());
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
