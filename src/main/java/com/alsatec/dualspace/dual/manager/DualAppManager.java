package com.alsatec.dualspace.dual.manager;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.a.a.c.b.c.f;
import com.a.a.c.b_2;
import com.a.a.c.c.e;
import com.a.a.c.c_2;
import com.alsatec.dualspace.dual.database.DualAppCursorMapper;
import com.alsatec.dualspace.dual.database.DualAppIdQuery;
import com.alsatec.dualspace.dual.database.DualAppTableAdapter;
import com.alsatec.dualspace.dual.database.DualDatabaseHelper;
import com.alsatec.dualspace.virtualapp.models.DualAppModel;

import java.util.List;

/**
 * Process-wide access point to the dualapp table through the store built in initStore.
 */
public class DualAppManager {

    private c_2 store;
    private Context context;
    private static DualAppManager instance;
    private com.a.a.a.a_2 contentResolverHelper;
    /**
     * Public, so callers can bypass getInstance and create a second store on the same helper.
     */
    public DualAppManager(Context context) {
        this.context = context;
        initStore(context);
    }

    private void initStore(Context context) {
        DualDatabaseHelper sqlOpenHelper = DualDatabaseHelper.getInstance(context);
        // Registers the table adapter, cursor mapper and id query for DualAppModel; all three must
        // agree on column names.
        store = com.a.a.c.a.a_2.e()
                .a(sqlOpenHelper)
                .a(DualAppModel.class, b_2.c()
                        .a(new DualAppTableAdapter())
                        .a(new DualAppCursorMapper())
                        .a(new DualAppIdQuery())
                        .a())
                .a();
        contentResolverHelper = com.a.a.a.a.a_2.a()
                .a(context.getContentResolver())
                .a();
    }


    /**
     * Synchronized, so only one manager is ever built through this path.
     */
    public synchronized static DualAppManager getInstance(Context context) {
        if (instance == null) {
            instance = new DualAppManager(context);
        }
        return instance;
    }


    public f insertDualApp(DualAppModel dualAppModel) {

        Log.d("DualAppModeslImp", "insertDualApp: appModel=" + dualAppModel);

        // Returns the pending operation; the row is written by the chained calls, not by later use
        // of the result.
        return store.b()
                .a(dualAppModel)
                .a()
                .a();
    }


    public List<DualAppModel> getDualApps() {
        // Newest first, ordered by the date column in epoch milliseconds.
        com.a.a.c.c.c cursor = com.a.a.c.c.c.j()
                .a("dualapp")
                .b("date DESC")
                .a();

        return store.a()
                .a(DualAppModel.class)
                .a(cursor)
                .a()
                .a();
    }

    /**
     * Removes every row for the package, including any duplicates.
     */
    public com.a.a.c.b.a.c deleteDualAppByPackage(String packname) {
        com.a.a.c.c.a_2 fullTableQuery = com.a.a.c.c.a_2.d()
                .a("dualapp")
                .a("package = ? ")
                .a(new Object[]{packname})
                .a();
        return store.c()
                .a(fullTableQuery)
                .a()
                .a();
    }


    /**
     * Changes only the date column to the current time for every row whose package matches; other
     * fields are kept.
     */
    public f updateDualApp(final DualAppModel model) {

        Log.d("DualAppModeslImp", "updateDualApps: appModel=" + model);
        Long currentTimeMillis = System.currentTimeMillis();
        ContentValues updateContent = new ContentValues();
        updateContent.put("date", currentTimeMillis);

        f updateResult =null;;
        try {
             updateResult = store.b()
                    .a(updateContent)
                    .a(new com.a.a.c.b.c.a_2() {

                        @Override
                        protected ContentValues a(Object o) {
                            return toContentValues((ContentValues) o);
                        }

                        @Override
                        protected e b(Object o) {
                            return buildUpdateQuery((ContentValues) o);
                        }

                        @Override
                        protected com.a.a.c.c.b c(Object o) {
                            return buildInsertQuery((ContentValues) o);
                        }

                        protected ContentValues toContentValues(ContentValues contentValues) {
                            return contentValues;
                        }

                        // Returns null, so this adapter is only usable for updates, never inserts.
                        protected com.a.a.c.c.b buildInsertQuery(ContentValues contentValues) {
                            return null;
                        }

                        protected e buildUpdateQuery(ContentValues contentValues) {
                            return e.d()
                                    .a("dualapp")
                                    .a("package =? ")
                                    .a(new Object[]{model.packageName})
                                    .a();
                        }


                    }).a().a();
        } catch (Exception e) {
            // Failures are logged and null is returned, so callers must allow a null result.
            Log.d("DualAppModeslImp", "updateDualApps: e="+e);
            e.printStackTrace();
        }
        return updateResult;
    }


}
