package com.alsatec.dualspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alsatec.dualspace.privacypolicy.NavSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import alsatec.com.mylibrary.share.ShareDialog;

public class DrawerTest extends AppTest {

    @Test
    public void drawerItemsShareOpenPagesAndRate() throws Exception {
        DeviceApps.install("com.whatsapp", "WhatsApp", true);
        DeviceApps.install("com.example.notes", "Notes", false);
        DeviceApps.install("com.twitter.android", "Twitter", true);
        // This app takes shared text too, and must still not be listed.
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ComponentName own = new ComponentName(context.getPackageName(), "com.alsatec.dualspace.ShareTarget");
        pm.addActivityIfNotPresent(own);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        pm.addIntentFilterForActivity(own, send);

        DualMainActivity home = Robolectric.buildActivity(DualMainActivity.class).setup().get();
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        // Every ImageButton child is clicked. The navigation button that opens the drawer is one
        // of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Robolectric draws no frames, so the drawer's slide is stepped by hand.
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // Ten steps of 50 ms, 500 ms in all, are enough for the slide to finish.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();

        menu.performIdentifierAction(R.id.nav_share, 0);
        // The dialog only appears after the main looper has run.
        Waits.idleFor(50);
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView grid = (GridView) dialog.findViewById(alsatec.com.mylibrary.R.id.share_apps_list);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            listed.add(((ResolveInfo) grid.getAdapter().getItem(i)).activityInfo.packageName);
        }
        // Notes takes no shared text and the own share target is removed, which leaves exactly two
        // apps.
        assertEquals(2, listed.size());
        assertEquals(new HashSet<>(Arrays.asList("com.whatsapp", "com.twitter.android")), new HashSet<>(listed));
        // The row is looked up by position, because the test does not fix the grid's order.
        View row = grid.getAdapter().getView(listed.indexOf("com.twitter.android"), null, grid);
        assertEquals("Twitter", ((TextView) row.findViewById(alsatec.com.mylibrary.R.id.share_app_name)).getText().toString());
        row.performClick();
        Waits.idleFor(50);
        Intent shared = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(new ComponentName("com.twitter.android", "com.twitter.android.MainActivity"), shared.getComponent());
        // The shared text ends with a space and this app's store link.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                " https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        // Choosing an app closes the dialog.
        assertFalse(dialog.isShowing());

        // Pairs of menu item and the fragment_id its page is expected to carry.
        int[] pages = {R.id.nav_feedback, 4, R.id.nav_about, 7, R.id.nav_help, 8};
        for (int i = 0; i < pages.length; i += 2) {
            menu.performIdentifierAction(pages[i], 0);
            // Pages open after a 250 ms delay: nothing has started at 249 ms, and the page starts
            // at 250.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(249));
            assertNull(shadowOf(home).peekNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(NavSettingActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i + 1], page.getIntExtra("fragment_id", 0));
        }

        // Without the store app the web page opens; with it, the store's own page.
        menu.performIdentifierAction(R.id.nav_comment, 0);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&hl=en",
                web.getDataString());
        DeviceApps.install("com.android.vending", "Play Store", false);
        menu.performIdentifierAction(R.id.nav_comment, 0);
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + context.getPackageName(), market.getDataString());
        // The market intent is pinned to the store package, not left to a chooser.
        assertEquals("com.android.vending", market.getComponent().getPackageName());
    }
}
