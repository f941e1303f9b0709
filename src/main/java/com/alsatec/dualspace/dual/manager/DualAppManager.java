/*
 * Wraps the dualapp database in a StorIO store and offers blocking insert, query, delete and
 * date-update operations for DualAppModel. One instance is made on the first getInstance call. It
 * builds the store from the shared DualDatabaseHelper and registers three resolvers: model to row,
 * row to model, and delete by id. Each method runs on the calling thread and waits for SQLite, so
 * the caller decides which thread does the work. The list order from getDualApps depends entirely
 * on the date column, which insertDualApp and updateDualApp both write.
 */
package com.alsatec.dualspace.dual.manager;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.impl.DefaultStorIOContentResolver;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.impl.DefaultStorIOSQLite;
import com.pushtorefresh.storio.sqlite.operations.delete.DeleteResult;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.operations.put.PutResult;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.Query;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;
import com.alsatec.dualspace.dual.database.DualAppCursorMapper;
import com.alsatec.dualspace.dual.database.DualAppIdQuery;
import com.alsatec.dualspace.dual.database.DualAppTableAdapter;
import com.alsatec.dualspace.dual.database.DualDatabaseHelper;
import com.alsatec.dualspace.virtualapp.models.DualAppModel;

import java.util.List;

public class DualAppManager {

    private StorIOSQLite store;
    private Context context;
    private static DualAppManager instance;
    private StorIOContentResolver contentResolverHelper;
    public DualAppManager(Context context) {
        this.context = context;
        initStore(context);
    }

    private void initStore(Context context) {
        DualDatabaseHelper sqlOpenHelper = DualDatabaseHelper.getInstance(context);
        // The type mapping lets put, get and delete calls on DualAppModel find their resolvers by
        // class without naming them at each call.
        store = DefaultStorIOSQLite.builder()
                .sqliteOpenHelper(sqlOpenHelper)
                .addTypeMapping(DualAppModel.class, SQLiteTypeMapping.<DualAppModel>builder()
                        .putResolver(new DualAppTableAdapter())
                        .getResolver(new DualAppCursorMapper())
                        .deleteResolver(new DualAppIdQuery())
                        .build())
                .build();
        contentResolverHelper = DefaultStorIOContentResolver.builder()
                .contentResolver(context.getContentResolver())
                .build();
    }


    /**
     * Synchronized so that concurrent first calls build only one manager; the context from the
     * first call is the one kept.
     */
    public synchronized static DualAppManager getInstance(Context context) {
        if (instance == null) {
            instance = new DualAppManager(context);
        }
        return instance;
    }


    /**
     * Goes through DualAppTableAdapter: the row whose _id equals the model's id is updated if it
     * exists, otherwise a new row is inserted with an id chosen by SQLite.
     */
    public PutResult insertDualApp(DualAppModel dualAppModel) {

        Log.d("DualAppModeslImp", "insertDualApp: appModel=" + dualAppModel);

        return store.put()
                .object(dualAppModel)
                .prepare()
                .executeAsBlocking();
    }


    /**
     * Returns all rows mapped through DualAppCursorMapper, newest date first. The date column
     * therefore sets the order of the home list, and the presenter's saveDualApps relies on this.
     */
    public List<DualAppModel> getDualApps() {
        Query query = Query.builder()
                .table("dualapp")
                .orderBy("date DESC")
                .build();

        return store.get()
                .listOfObjects(DualAppModel.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Deletes every row whose package column equals the given name, not just one, and does not use
     * the id-based delete resolver; the result reports how many rows were removed.
     */
    public DeleteResult deleteDualAppByPackage(String packname) {
        DeleteQuery packageQuery = DeleteQuery.builder()
                .table("dualapp")
                .where("package = ? ")
                .whereArgs(packname)
                .build();
        return store.delete()
                .byQuery(packageQuery)
                .prepare()
                .executeAsBlocking();
    }


    /**
     * Writes the current time into the date column of every row whose package matches the model,
     * leaving the other columns alone; the model's own date field is not changed.
     */
    public PutResult updateDualApp(final DualAppModel model) {

        Log.d("DualAppModeslImp", "updateDualApps: appModel=" + model);
        Long currentTimeMillis = System.currentTimeMillis();
        ContentValues updateContent = new ContentValues();
        updateContent.put("date", currentTimeMillis);

        PutResult updateResult = null;
        // A one-off put resolver works on raw ContentValues instead of the registered model
        // mapping, so only the date column is written.
        try {
            updateResult = store.put()
                    .contentValues(updateContent)
                    .withPutResolver(new DefaultPutResolver() {

                        @Override
                        protected ContentValues mapToContentValues(Object o) {
                            return toContentValues((ContentValues) o);
                        }

                        @Override
                        protected UpdateQuery mapToUpdateQuery(Object o) {
                            return buildUpdateQuery((ContentValues) o);
                        }

                        @Override
                        protected InsertQuery mapToInsertQuery(Object o) {
                            return buildInsertQuery((ContentValues) o);
                        }

                        protected ContentValues toContentValues(ContentValues contentValues) {
                            return contentValues;
                        }

                        protected InsertQuery buildInsertQuery(ContentValues contentValues) {
                            return null;
                        }

                        protected UpdateQuery buildUpdateQuery(ContentValues contentValues) {
                            return UpdateQuery.builder()
                                    .table("dualapp")
                                    .where("package =? ")
                                    .whereArgs(model.packageName)
                                    .build();
                        }


                    }).prepare().executeAsBlocking();
        } catch (Exception e) {
            // Failures are logged and the method returns null, so callers must allow for a null
            // result.
            Log.d("DualAppModeslImp", "updateDualApps: e="+e);
            e.printStackTrace();
        }
        return updateResult;
    }


}
