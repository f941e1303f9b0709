package com.alsatec.dualspace.virtualapp.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;

import com.alsatec.dualspace.AppTest;

import org.junit.Test;

/**
 * Checks which DualAppModel fields survive a trip through a Parcel.
 */
public class DualAppModelTest extends AppTest {

    @Test
    public void survivesParcelWithoutItsIcon() {
        DualAppModel model = new DualAppModel("com.example.notes");
        model.label = "Notes";
        // Every field crosses the parcel except the icon, which comes back null. A copy must have
        // its icon set again before use.
        model.icon = new ColorDrawable(0xff00ff00);
        model.apkPath = "/data/app/com.example.notes/base.apk";
        model.dependOnSystem = true;
        model.optimized = true;
        model.setId(7);
        model.setCategory("Other apps");
        model.setDescription("Take notes");
        model.setAppState("ready");
        model.setState(1);
        model.setDate(1500000000123L);

        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Rewinds to 0 so the reader starts at the first written value, not at the end of the
        // data.
        parcel.setDataPosition(0);
        DualAppModel copy = DualAppModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("com.example.notes", copy.packageName);
        assertEquals("Notes", copy.label);
        assertNull(copy.icon);
        assertEquals("/data/app/com.example.notes/base.apk", copy.apkPath);
        assertTrue(copy.dependOnSystem);
        assertTrue(copy.optimized);
        assertEquals(7, copy.getId());
        assertEquals("Other apps", copy.getCategory());
        assertEquals("Take notes", copy.getDescription());
        assertEquals("ready", copy.getAppState());
        assertEquals(1, copy.getState());
        assertEquals(1500000000123L, copy.getDate());
    }
}
