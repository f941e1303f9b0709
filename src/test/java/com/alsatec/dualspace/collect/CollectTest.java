package com.alsatec.dualspace.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alsatec.dualspace.AppTest;
import com.alsatec.dualspace.Backend;
import com.alsatec.dualspace.DualMainActivity;
import com.alsatec.dualspace.R;
import com.alsatec.dualspace.Waits;
import com.alsatec.dualspace.common.util.prefs.CollectPreferences;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import alsatec.com.mylibrary.collection.CollectionConfig;
import alsatec.com.mylibrary.collection.SingleEventReporter;

public class CollectTest extends AppTest {

    /**
     * The first factor is long, so every product stays in long arithmetic. For example, 3 * DAY =
     * 259,200,000 ms.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    @Test
    public void tapOnAddStoresEventRow() throws Exception {
        DualMainActivity home = Robolectric.buildActivity(DualMainActivity.class).setup().get();
        long before = System.currentTimeMillis();

        home.findViewById(R.id.fab_add).performClick();

        Waits.until(() -> event("DualHomeFragment_fabAdd") != null, 5000);
        JsonObject event = event("DualHomeFragment_fabAdd");
        assertEquals("add_dualapp", event.getAsJsonObject("eventContent").get("fabAdd").getAsString());
        long created = event.get("createTime").getAsLong();
        // createTime must fall between the tap and the check.
        assertTrue(created >= before && created <= System.currentTimeMillis());
    }

    @Test
    public void firstCollectionPostsDeviceInfoAndDropsItsRow() throws Exception {
        Backend backend = new Backend();
        try {
            long before = System.currentTimeMillis();
            new CollectPresenterImpl(context).uploadCollectData();

            waitForDeviceReports(backend, 1, before);
            JsonObject report = json(backend.reports("device").get(0));
            // actionList holds the device row as a JSON string, so it is parsed a second time
            // below.
            JsonArray rows = report.getAsJsonArray("actionList");
            assertEquals(1, rows.size());
            JsonObject device = json(rows.get(0).getAsString());
            JsonObject head = device.getAsJsonObject("headInfo");
            assertEquals("fanan_dual001", head.get("projectNum").getAsString());
            assertEquals(context.getPackageName(), head.get("packageName").getAsString());
            assertEquals("35", device.get("sdkCode").getAsString());
            assertEquals(context.getPackageName(), report.getAsJsonObject("headInfo").get("packageName").getAsString());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void homeStartPostsStoredActionsAfterTwelveHours() throws Exception {
        Backend backend = new Backend();
        try {
            SingleEventReporter.report(context, "flank_model_click", "item", "nav_help");
            // Type "4" rows are the stored event rows, the same ones the event helper reads.
            Waits.until(() -> CollectionConfig.getDao().queryByType("4").size() == 1, 5000);
            final String row = CollectionConfig.getDao().queryByType("4").get(0);
            // 13 hours back is past the 12-hour gap, so starting the home screen alone triggers
            // the upload.
            CollectPreferences.setLastActionTime(context, System.currentTimeMillis() - 13 * HOUR);
            long before = System.currentTimeMillis();

            Robolectric.buildActivity(DualMainActivity.class).setup();

            // The upload counts as done only when the report has arrived and the sent row is gone
            // from the store.
            Waits.until(() -> backend.reports("actions").size() == 1
                    && !CollectionConfig.getDao().queryByType("4").contains(row), 10000);
            JsonObject report = json(backend.reports("actions").get(0));
            assertEquals(context.getPackageName(), report.getAsJsonObject("headInfo").get("packageName").getAsString());
            JsonArray actions = report.getAsJsonArray("actionList");
            assertEquals(1, actions.size());
            assertEquals(row, actions.get(0).getAsString());
            // A successful action upload restamps the action time.
            assertTrue(CollectPreferences.getLastActionTime(context) >= before);
        } finally {
            backend.stop();
        }
    }

    @Test
    public void collectionRunsOnFirstActivationWithNetworkThenAfterThreeDays() throws Exception {
        Backend backend = new Backend();
        try {
            CollectPresenterImpl presenter = new CollectPresenterImpl(context);
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();

            // Without a network the call does nothing, and the first-activation flag stays set.
            shadowOf(cm).setActiveNetworkInfo(null);
            presenter.uploadCollectData();
            assertTrue(CollectPreferences.isFirstActivate(context));

            shadowOf(cm).setActiveNetworkInfo(network);
            long before = System.currentTimeMillis();
            presenter.uploadCollectData();
            // The flag is cleared before the call returns. Only the post is awaited.
            assertFalse(CollectPreferences.isFirstActivate(context));
            waitForDeviceReports(backend, 1, before);

            // Flag cleared and the time just stamped: nothing more, nor just under 3 days later
            presenter.uploadCollectData();
            // One minute inside the 3-day window, at now − 3 days + 1 min, gives no collection.
            // The stored time is left as it was.
            long underThreeDays = System.currentTimeMillis() - 3 * DAY + MINUTE;
            CollectPreferences.setLastCollectTime(context, underThreeDays);
            presenter.uploadCollectData();
            // Half a second gives any upload that did start time to reach the backend before the
            // count is checked.
            Waits.idleFor(500);
            assertEquals(1, backend.reports("device").size());
            assertEquals(underThreeDays, CollectPreferences.getLastCollectTime(context));

            // One minute past 3 days, a second collection is due.
            CollectPreferences.setLastCollectTime(context, System.currentTimeMillis() - 3 * DAY - MINUTE);
            before = System.currentTimeMillis();
            presenter.uploadCollectData();
            waitForDeviceReports(backend, 2, before);
        } finally {
            backend.stop();
        }
    }

    @Test
    public void userActionsGoOutOnlyAfterTwelveHours() throws Exception {
        CollectPresenterImpl presenter = new CollectPresenterImpl(context);
        // One minute inside 12 hours: nothing is sent and the time is unchanged. No wait is
        // needed, because the stamp is written before the call returns.
        long underTwelveHours = System.currentTimeMillis() - 12 * HOUR + MINUTE;
        CollectPreferences.setLastActionTime(context, underTwelveHours);
        presenter.uploadUserActionInfo();
        assertEquals(underTwelveHours, CollectPreferences.getLastActionTime(context));

        CollectPreferences.setLastActionTime(context, System.currentTimeMillis() - 12 * HOUR - MINUTE);
        long before = System.currentTimeMillis();
        presenter.uploadUserActionInfo();
        assertTrue(CollectPreferences.getLastActionTime(context) >= before);
    }

    /**
     * Waits until the backend has the given number of device reports, no device row is left and
     * the collect time was stamped after the given time.
     */
    private void waitForDeviceReports(Backend backend, int count, long after) throws Exception {
        // Type "0" rows are device rows. A finished collection leaves none of them behind.
        Waits.until(() -> backend.reports("device").size() == count
                && CollectionConfig.getDao().queryByType("0").isEmpty()
                && CollectPreferences.getLastCollectTime(context) >= after, 10000);
    }

    private static JsonObject event(String eventId) {
        List<String> rows = CollectionConfig.getDao().queryByType("4");
        for (String row : rows) {
            JsonObject event = json(row);
            if (eventId.equals(event.get("eventId").getAsString())) {
                return event;
            }
        }
        // Null means no matching row yet, which the waiting callers poll for.
        return null;
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
