/*
 * Creates and versions the SQLite file Collection.db, which holds a single table with type and
 * content text columns that SqliteCollectionDao reads and writes.
 */
package alsatec.com.mylibrary.collection.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class CollectionDbHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper calls onUpgrade when this number is higher than the version stored in the
     * existing file.
     */
    private static final int DATABASE_VERSION = 1;
    public static final Uri contentUri = Uri.parse("content://com.example.privatesystem.database.CollectionDBProvider/collection_info_table");

    public CollectionDbHelper(Context context) {
        super(context, "Collection.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE collection_info_table (id INTEGER primary key autoincrement, type text, content text);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it, so rows still in the table are lost
        // on upgrade.
        db.execSQL("DROP TABLE IF EXISTS collection_info_table");
        onCreate(db);
    }
}
