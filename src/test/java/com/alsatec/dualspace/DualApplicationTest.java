package com.alsatec.dualspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.service.ServiceManagerNative;
import com.lody.virtual.client.stub.StubManifest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import alsatec.com.mylibrary.collection.CollectionConfig;

public class DualApplicationTest extends AppTest {

    @Test
    public void startUpConfiguresEngineAndCollectionAndInstallsPresentPreinstalledApps() throws Exception {
        // attachBaseContext hands over the base context; it must be this app's.
        assertSame(context, VirtualCore.get().getContext().getApplicationContext());
        // Both authorities carry this app's package name as a prefix.
        assertEquals("com.alsatec.dualspace.virtual_stub_", StubManifest.STUB_CP_AUTHORITY);
        assertEquals("com.alsatec.dualspace.virtual.service.BinderProvider", ServiceManagerNative.SERVICE_CP_AUTH);

        DeviceApps.install("com.google.android.gms", "Google Play services", false);
        DeviceApps.install("com.android.vending", "Google Play Store", false);
        // The library's settings are static and outlive a test, so they are cleared first.
        CollectionConfig.setAppKey(null);
        CollectionConfig.setDao(null);
        // onCreate is run again by hand, now that the preinstalled apps are on the device.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("fanan_dual001", CollectionConfig.getAppKey());
        assertNotNull(CollectionConfig.getDao());

        VirtualCore core = VirtualCore.get();
        // The engine keeps the apk path the device reports for the package.
        assertEquals("/data/app/com.google.android.gms/base.apk", core.findApp("com.google.android.gms").apkPath);
        assertTrue(core.isAppInstalled("com.android.vending"));
        // gsf is in the preinstalled list but not on this device, so it is skipped.
        assertFalse(core.isAppInstalled("com.google.android.gsf"));
    }
}
