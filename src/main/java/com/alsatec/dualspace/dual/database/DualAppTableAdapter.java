package com.alsatec.dualspace.dual.database;

import android.content.ContentValues;

import com.a.a.c.c.e;
import com.alsatec.dualspace.virtualapp.models.DualAppModel;

/**
 * Converts models to rows for writes; _id is left out so the database assigns it.
 */
public class DualAppTableAdapter extends com.a.a.c.b.c.a_2 {


    @Override
    protected ContentValues a(Object o) {
        return toContentValues((DualAppModel) o);
    }

    @Override
    protected e b(Object o) {
        return buildIdQuery((DualAppModel) o);
    }

    @Override
    protected com.a.a.c.c.b c(Object o) {
        return buildInsertQuery((DualAppModel) o);

    }

    /**
     * Insert target is only the table name; the values come from toContentValues.
     */
    protected com.a.a.c.c.b buildInsertQuery(DualAppModel dualAppModel) {
        return com.a.a.c.c.b.c()
                .a("dualapp")
                .a();
    }

    /**
     * Update and delete match on _id, so a model with an unset id matches no stored row.
     */
    protected e buildIdQuery(DualAppModel dualAppModel) {
        return e.d()
                .a("dualapp")
                .a("_id = ? ")
                .a(Integer.valueOf(dualAppModel.getId()))
                .a();
    }

    protected ContentValues toContentValues(DualAppModel appModel) {
        ContentValues cv = new ContentValues();
        cv.put("package", appModel.getPackageName());
        cv.put("category", appModel.getCategory());
        cv.put("appState", appModel.getAppState());
        // State is stored under decribe, matching the cursor mapper.
        cv.put("decribe", appModel.getState());
        cv.put("date", appModel.getDate());
        return cv;
    }

}
