package com.alsatec.dualspace.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.alsatec.dualspace.AppTest;
import com.alsatec.dualspace.DeviceApps;
import com.alsatec.dualspace.DualMainActivity;
import com.alsatec.dualspace.R;
import com.alsatec.dualspace.Waits;
import com.alsatec.dualspace.choose.DualChooseActivity;
import com.alsatec.dualspace.dual.manager.DualAppManager;
import com.alsatec.dualspace.virtualapp.models.DualAppModel;
import com.lody.virtual.client.core.VirtualCore;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddAppTest extends AppTest {

    @Test
    public void pickedAppIsInstalledStoredAndShownFirst() throws Exception {
        DeviceApps.install("com.whatsapp", "WhatsApp", false);
        DeviceApps.install("com.example.notes", "Notes", false);
        final DualMainActivity home = Robolectric.buildActivity(DualMainActivity.class).setup().get();

        home.findViewById(R.id.fab_add).performClick();
        // Choose is started for a result, which is handed back below through receiveResult.
        Intent chooseIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(DualChooseActivity.class.getName(), chooseIntent.getComponent().getClassName());

        final DualChooseActivity choose = Robolectric.buildActivity(DualChooseActivity.class, chooseIntent).setup().get();
        final RecyclerView list = (RecyclerView) choose.findViewById(R.id.choose_recycler);
        // Both the item count and the laid-out children are needed before row 1 can be clicked.
        Waits.until(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2, 5000);
        // Row 1 is Notes, because the preset WhatsApp sorts first.
        list.getChildAt(1).findViewById(R.id.item_root_layout).performClick();
        Waits.idleFor(50);
        assertTrue(choose.isFinishing());
        final RecyclerView grid = (RecyclerView) home.findViewById(R.id.home_recyclerview);
        // Records, for each insertion into the grid, whether it ran on the main thread.
        final List<Boolean> insertedOnMain = new ArrayList<>();
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                insertedOnMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        });
        // The result is delivered only after the observer is registered, so the insertion is
        // caught.
        shadowOf(home).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());

        // The install is done off the main thread: it ends while the main looper stands still.
        long end = System.currentTimeMillis() + 5000;
        // Plain sleeps are used here because Waits would idle the main looper.
        while (!VirtualCore.get().isAppInstalled("com.example.notes") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(VirtualCore.get().isAppInstalled("com.example.notes"));
        Waits.until(() -> grid.getAdapter().getItemCount() == 2, 5000);
        // Exactly one insertion, made on the main thread.
        assertEquals(Arrays.asList(true), insertedOnMain);
        List<DualAppModel> stored = DualAppManager.getInstance(home).getDualApps();
        assertEquals(1, stored.size());
        assertEquals("com.example.notes", stored.get(0).packageName);
        // The new app sits at position 0, ahead of the preset WhatsApp.
        assertEquals("com.example.notes", ((DualHomeAdapter) grid.getAdapter()).appModels.get(0).packageName);
    }
}
