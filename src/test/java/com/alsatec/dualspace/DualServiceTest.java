package com.alsatec.dualspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alsatec.dualspace.common.service.DualAccessibilityService;
import com.alsatec.dualspace.common.util.prefs.CollectPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import alsatec.com.mylibrary.collection.CollectionConfig;

public class DualServiceTest extends AppTest {

    @Test
    public void bindGoesForegroundAndTimeTickCollects() throws Exception {
        Backend backend = new Backend();
        try {
            DualAccessibilityService inner = Robolectric.buildService(DualAccessibilityService.class).create().get();
            // The service binds to the accessibility service. Registering this binder lets that
            // bind reach it.
            shadowOf((Application) context).setComponentNameAndServiceForBindService(
                    new ComponentName(context, DualAccessibilityService.class), inner.onBind(null));
            // Offline while the service starts, so only the tick can collect
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);

            final DualService service = Robolectric.buildService(DualService.class).create().get();

            // Going foreground follows start-up work, so the test waits for it.
            Waits.until(() -> shadowOf(service).getLastForegroundNotification() != null, 5000);
            // The notification id is this process's id.
            assertEquals(android.os.Process.myPid(), shadowOf(service).getLastForegroundNotificationId());
            assertTrue(shadowOf(inner).isForegroundStopped());
            // Exactly one connection has been unbound.
            assertEquals(1, shadowOf((Application) context).getUnboundServiceConnections().size());
            // Still the first activation, since nothing could be collected while offline.
            assertTrue(CollectPreferences.isFirstActivate(context));

            shadowOf(cm).setActiveNetworkInfo(network);
            // Taken before the broadcast, so a collect time at or after it can only come from this
            // tick.
            long before = System.currentTimeMillis();
            context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));

            // Done once the backend holds one device report, no type "0" rows remain queued, and
            // the collect time has moved on.
            Waits.until(() -> backend.reports("device").size() == 1
                    && CollectionConfig.getDao().queryByType("0").isEmpty()
                    && CollectPreferences.getLastCollectTime(context) >= before, 10000);
            assertFalse(CollectPreferences.isFirstActivate(context));
        } finally {
            backend.stop();
        }
    }
}
