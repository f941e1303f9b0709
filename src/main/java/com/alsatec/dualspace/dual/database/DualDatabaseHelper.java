/*
 * Creates and versions the SQLite file that holds the dualapp table, the only table this database
 * layer reads and writes. A lazily made process-wide instance is shared with DualAppManager.
 */
package com.alsatec.dualspace.dual.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DualDatabaseHelper extends SQLiteOpenHelper {

    public DualDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The factory argument is not passed on; null selects the default cursor factory.
        super(context, name, null, version);
    }

    private static DualDatabaseHelper instance;

    public static DualDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DualDatabaseHelper(context, "dualspace.db", null, 1);
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table dualapp(_id integer primary key autoincrement, package text, category text, appState text, decribe text, date text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DualDBHelper", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Upgrades drop the table and recreate it, so every stored row is lost when the version
        // passed in getInstance is raised.
        db.execSQL("DROP TABLE IF EXISTS dualapp");
        onCreate(db);
    }

}
