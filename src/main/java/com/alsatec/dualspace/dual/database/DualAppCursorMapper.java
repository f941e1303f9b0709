/*
 * Turns one row of the dualapp table into a DualAppModel for StorIO get operations, reading each
 * column by name. DualAppManager registers it as the get resolver for DualAppModel, so every list
 * it returns comes through here.
 */
package com.alsatec.dualspace.dual.database;

import android.database.Cursor;

import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

import com.alsatec.dualspace.virtualapp.models.DualAppModel;

public class DualAppCursorMapper extends DefaultGetResolver {
    @Override
    public Object mapFromCursor(Cursor cursor) {
        return fromCursor(cursor);
    }

    public DualAppModel fromCursor(Cursor cursor) {
        DualAppModel model = new DualAppModel();
        model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        model.setPackageName(cursor.getString(cursor.getColumnIndex("package")));
        model.setCategory(cursor.getString(cursor.getColumnIndex("category")));
        model.setAppState(cursor.getString(cursor.getColumnIndex("appState")));
        // The decribe column holds the model's state value, matching the column
        // DualAppTableAdapter writes it to.
        model.setState(cursor.getInt(cursor.getColumnIndex("decribe")));
        model.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        return model;
    }
}
