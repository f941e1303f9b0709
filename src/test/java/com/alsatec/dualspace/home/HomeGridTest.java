package com.alsatec.dualspace.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsatec.dualspace.AppTest;
import com.alsatec.dualspace.DeviceApps;
import com.alsatec.dualspace.DualMainActivity;
import com.alsatec.dualspace.R;
import com.alsatec.dualspace.StoredApps;
import com.alsatec.dualspace.Waits;
import com.alsatec.dualspace.common.util.DualAppRegistry;
import com.alsatec.dualspace.common.util.IntentExtras;
import com.alsatec.dualspace.common.util.effect.BurstView;
import com.alsatec.dualspace.dual.manager.DualAppManager;
import com.alsatec.dualspace.dual.widget.SelectMenuDialog;
import com.alsatec.dualspace.virtualapp.models.DualAppModel;
import com.lody.virtual.client.core.VirtualCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeGridTest extends AppTest {

    @Test
    public void firstRunShowsInstalledPresetsThenStoredAppsNewestFirst() throws Exception {
        DeviceApps.install("com.facebook.orca", "Messenger", false);
        DeviceApps.install("com.example.notes", "Notes", false);
        DeviceApps.install("com.whatsapp", "WhatsApp", false);
        ActivityController<DualMainActivity> first = Robolectric.buildActivity(DualMainActivity.class).setup();
        RecyclerView presets = grid(first.get());
        Waits.until(() -> shownNames(presets).size() == 2, 5000);
        // With nothing stored, only installed presets show: WhatsApp before Messenger, whatever
        // the install order. Notes is not a preset.
        assertEquals(Arrays.asList("WhatsApp", "Messenger"), shownNames(presets));
        assertEquals(Arrays.asList("com.whatsapp", "com.facebook.orca"), packages(models(presets)));
        // State 1 marks a preset that is not yet stored. It becomes 0 once added.
        assertEquals(1, models(presets).get(0).getState());
        // The first activity is destroyed before the second is built on the same stored data.
        first.pause().stop().destroy();

        StoredApps.store("com.whatsapp", "com.example.notes");
        RecyclerView stored = grid(Robolectric.buildActivity(DualMainActivity.class).setup().get());
        Waits.until(() -> shownNames(stored).size() == 2, 5000);
        // Stored as WhatsApp then Notes, they show newest first. Messenger is installed but no
        // longer shown once apps are stored.
        assertEquals(Arrays.asList("Notes", "WhatsApp"), shownNames(stored));
    }

    @Test
    public void tappedPresetIsAddedOnceConfirmed() throws Exception {
        DeviceApps.install("com.whatsapp", "WhatsApp", false);
        RecyclerView grid = grid(Robolectric.buildActivity(DualMainActivity.class).setup().get());
        Waits.until(() -> grid.getChildCount() == 1, 5000);

        // Tapping a preset only opens a confirmation. The app is added after the positive button.
        grid.getChildAt(0).performClick();
        Waits.idleFor(50);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Dual the WhatsApp", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Waits.until(() -> DualAppManager.getInstance(context).getDualApps().size() == 1, 5000);
        Waits.until(() -> grid.getAdapter().getItemCount() == 1, 5000);
        assertTrue(VirtualCore.get().isAppInstalled("com.whatsapp"));
        assertEquals("com.whatsapp", DualAppManager.getInstance(context).getDualApps().get(0).packageName);
        assertEquals(0, models(grid).get(0).getState());
    }

    @Test
    public void itemMenuMakesShortcutAndDeletes() throws Exception {
        DeviceApps.install("com.whatsapp", "WhatsApp", false);
        DeviceApps.install("com.example.notes", "Notes", false);
        StoredApps.store("com.whatsapp", "com.example.notes");
        DualMainActivity home = Robolectric.buildActivity(DualMainActivity.class).setup().get();
        RecyclerView grid = grid(home);
        Waits.until(() -> shownNames(grid).size() == 2, 5000);

        // Position 0 is Notes, the newest stored app. Its shortcut is named "Notes+".
        openMenu(home, grid, 0).getDialog().findViewById(R.id.menu_shortcut).performClick();
        Intent shortcut = shadowOf(home.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
                .findFirst().get();
        assertEquals("Notes+", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Bitmap icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        // The device icon is 96 px ARGB_8888; the watermarked copy keeps its alpha and size.
        assertEquals(Bitmap.Config.ARGB_8888, icon.getConfig());
        assertEquals(96, icon.getWidth());
        Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(IntentExtras.SHORTCUT_ACTION, launch.getAction());
        assertEquals("com.example.notes", launch.getStringExtra(IntentExtras.DUAL_FLAG_KEY));
        assertEquals("Shortcut created", ShadowToast.getTextOfLatestToast());

        // Notes is still at position 0, so delete removes it from the grid, the store and the
        // virtual install.
        openMenu(home, grid, 0).getDialog().findViewById(R.id.menu_delete).performClick();
        Waits.until(() -> grid.getAdapter().getItemCount() == 1, 5000);
        assertEquals(Arrays.asList("com.whatsapp"), packages(models(grid)));
        assertEquals(Arrays.asList("com.whatsapp"), packages(DualAppManager.getInstance(context).getDualApps()));
        assertFalse(VirtualCore.get().isAppInstalled("com.example.notes"));
        ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
        // The burst effect is added as the last child of the content view.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof BurstView);
    }

    @Test
    public void draggedOrderIsSavedOnLeaving() throws Exception {
        DeviceApps.install("com.whatsapp", "WhatsApp", false);
        DeviceApps.install("com.facebook.orca", "Messenger", false);
        DeviceApps.install("com.example.notes", "Notes", false);
        StoredApps.store("com.whatsapp", "com.facebook.orca", "com.example.notes");
        ActivityController<DualMainActivity> controller = Robolectric.buildActivity(DualMainActivity.class).setup();
        RecyclerView grid = grid(controller.get());
        Waits.until(() -> shownNames(grid).size() == 3, 5000);

        ((DualHomeAdapter) grid.getAdapter()).onItemMoved(0, 2);
        // Shown newest first as Notes, Messenger, WhatsApp. Moving 0 to 2 gives Messenger,
        // WhatsApp, Notes in both the adapter and the registry.
        List<String> moved = Arrays.asList("com.facebook.orca", "com.whatsapp", "com.example.notes");
        assertEquals(moved, packages(models(grid)));
        assertEquals(moved, packages(DualAppRegistry.getInstance().getApps()));
        // The models change at once, but the laid-out names follow only after a layout pass.
        Waits.until(() -> shownNames(grid).equals(Arrays.asList("Messenger", "WhatsApp", "Notes")), 5000);

        long saving = System.currentTimeMillis();
        controller.pause().stop().destroy();
        // Each row is stamped when it is written, the dragged order's first last; rows written
        // within one millisecond share a date.
        Waits.until(() -> DualAppManager.getInstance(context).getDualApps().get(2).getDate() >= saving, 5000);
        List<DualAppModel> saved = DualAppManager.getInstance(context).getDualApps();
        // Dates must not increase along the dragged order. Equal dates are allowed.
        for (int i = 0; i < moved.size() - 1; i++) {
            assertTrue(dateOf(saved, moved.get(i)) >= dateOf(saved, moved.get(i + 1)));
        }
    }

    /**
     * Long press on the grid item, then lift the finger where it went down; returns the menu.
     */
    private static SelectMenuDialog openMenu(DualMainActivity home, RecyclerView grid, int position) throws Exception {
        // findViewByPosition returns null for an item that is not laid out, so callers wait for
        // the grid first.
        View item = grid.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        // Both events share one down time so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling past the long-press timeout makes the long press fire before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        SelectMenuDialog menu = (SelectMenuDialog) home.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(menu.getDialog().isShowing());
        return menu;
    }

    private static long dateOf(List<DualAppModel> models, String packageName) {
        for (DualAppModel model : models) {
            if (model.packageName.equals(packageName)) {
                return model.getDate();
            }
        }
        // Throws rather than returning a date that could pass the ordering check.
        throw new AssertionError(packageName + " not stored");
    }

    private static RecyclerView grid(DualMainActivity home) {
        return (RecyclerView) home.findViewById(R.id.home_recyclerview);
    }

    private static List<DualAppModel> models(RecyclerView grid) {
        return ((DualHomeAdapter) grid.getAdapter()).appModels;
    }

    private static List<String> packages(List<DualAppModel> models) {
        List<String> names = new ArrayList<>();
        for (DualAppModel model : models) {
            names.add(model.packageName);
        }
        return names;
    }

    /**
     * Names on the laid-out grid items, in position order.
     */
    private static List<String> shownNames(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        // Positions without a laid-out view are skipped, so the size counts only rendered items.
        // The waits above rely on this.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View item = grid.getLayoutManager().findViewByPosition(i);
            if (item != null) {
                names.add(((TextView) item.findViewById(R.id.item_app_name)).getText().toString());
            }
        }
        return names;
    }
}
