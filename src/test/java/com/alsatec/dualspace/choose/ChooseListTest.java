package com.alsatec.dualspace.choose;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alsatec.dualspace.AppListContract;
import com.alsatec.dualspace.AppTest;
import com.alsatec.dualspace.DeviceApps;
import com.alsatec.dualspace.R;
import com.alsatec.dualspace.Waits;
import com.alsatec.dualspace.choose.presenter.DualChoosePresenterImpl;
import com.alsatec.dualspace.virtualapp.models.DualAppModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ChooseListTest extends AppTest {

    @Test
    public void presetsComeFirstAndOtherHeaderOnlyFollowsThem() throws Exception {
        DeviceApps.install("com.facebook.orca", "Messenger", false);
        DeviceApps.install("com.twitter.android", "Twitter", false);
        DeviceApps.install("com.example.notes", "Notes", false);
        DeviceApps.install("com.alsatec.tools", "Tools", false);
        // Twitter and Tools are installed but are not listed. With no preset app present, no row
        // carries a category header.
        assertEquals(Arrays.asList("com.facebook.orca:null", "com.example.notes:null"), shownApps());

        DeviceApps.install("com.facebook.katana", "Facebook", false);
        DeviceApps.install("com.whatsapp", "WhatsApp", false);
        // Installed presets lead under "Recommended". Only the first row of each group carries its
        // category, so the first other app carries "Other apps".
        assertEquals(Arrays.asList("com.whatsapp:Recommended", "com.facebook.katana:null",
                "com.facebook.orca:Other apps", "com.example.notes:null"), shownApps());

        shadowOf(context.getPackageManager()).removePackage("com.facebook.orca");
        shadowOf(context.getPackageManager()).removePackage("com.example.notes");
        // Once no non-preset app is left, the "Other apps" header goes away with its rows.
        assertEquals(Arrays.asList("com.whatsapp:Recommended", "com.facebook.katana:null"), shownApps());
    }

    @Test
    public void aSecondListReplacesTheShownRows() throws Exception {
        DeviceApps.install("com.whatsapp", "WhatsApp", false);
        DeviceApps.install("com.example.notes", "Notes", false);
        DualChooseActivity choose = Robolectric.buildActivity(DualChooseActivity.class).setup().get();
        RecyclerView list = (RecyclerView) choose.findViewById(R.id.choose_recycler);
        // The first list has to be laid out before it is replaced, so the row count shows a real
        // replacement.
        Waits.until(() -> list.getChildCount() == 2, 5000);

        DualAppModel notes = new DualAppModel("com.example.notes");
        notes.setName("Notes");
        choose.showApps(Collections.singletonList(notes));
        Waits.until(() -> list.getChildCount() == 1, 5000);
        assertEquals("Notes", ((TextView) list.getChildAt(0).findViewById(R.id.app_name_)).getText().toString());
    }

    /**
     * Loads the choose list through a fresh presenter; each app as "package:category".
     */
    private List<String> shownApps() throws Exception {
        List<DualAppModel> shown = new ArrayList<>();
        // An array holds the presenter so the anonymous view can set it. refresh below relies on
        // the constructor having already called attachView.
        AppListContract.ChoosePresenter[] attached = new AppListContract.ChoosePresenter[1];
        new DualChoosePresenterImpl(context, new AppListContract.ChooseView() {
            @Override
            public void showApps(List<DualAppModel> apps) {
                shown.addAll(apps);
            }

            @Override
            public void attachView(AppListContract.ChoosePresenter presenter) {
                attached[0] = presenter;
            }

            @Override
            public void start() {
            }

            @Override
            public void stop() {
            }
        });
        attached[0].refresh();
        // Waits for the first non-empty delivery. An empty list leaves shown empty, and this wait
        // then times out.
        Waits.until(() -> !shown.isEmpty(), 5000);
        List<String> apps = new ArrayList<>();
        for (DualAppModel app : shown) {
            apps.add(app.packageName + ":" + app.getCategory());
        }
        return apps;
    }
}
