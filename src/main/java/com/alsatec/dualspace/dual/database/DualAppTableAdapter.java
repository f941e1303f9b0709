/*
 * Maps a DualAppModel onto the dualapp table for StorIO put operations. StorIO's default put
 * resolver looks for a row matching the update query's where clause, matched here by _id. If one
 * exists it is updated, otherwise the insert query is used; both write the content values built
 * below.
 */
package com.alsatec.dualspace.dual.database;

import android.content.ContentValues;

import com.alsatec.dualspace.virtualapp.models.DualAppModel;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class DualAppTableAdapter extends DefaultPutResolver {


    @Override
    protected ContentValues mapToContentValues(Object o) {
        return toContentValues((DualAppModel) o);
    }

    @Override
    protected UpdateQuery mapToUpdateQuery(Object o) {
        return buildIdQuery((DualAppModel) o);
    }

    @Override
    protected InsertQuery mapToInsertQuery(Object o) {
        return buildInsertQuery((DualAppModel) o);

    }

    protected InsertQuery buildInsertQuery(DualAppModel dualAppModel) {
        return InsertQuery.builder()
                .table("dualapp")
                .build();
    }

    protected UpdateQuery buildIdQuery(DualAppModel dualAppModel) {
        return UpdateQuery.builder()
                .table("dualapp")
                .where("_id = ? ")
                .whereArgs(dualAppModel.getId())
                .build();
    }

    /**
     * _id is left out, so an insert lets SQLite assign it through autoincrement and an update
     * never rewrites it. The state goes into the decribe column.
     */
    protected ContentValues toContentValues(DualAppModel appModel) {
        ContentValues cv = new ContentValues();
        cv.put("package", appModel.getPackageName());
        cv.put("category", appModel.getCategory());
        cv.put("appState", appModel.getAppState());
        cv.put("decribe", appModel.getState());
        cv.put("date", appModel.getDate());
        return cv;
    }

}
