/*
 * Implements CollectionDao on the collection_info_table created by CollectionDbHelper, opening one
 * writable database in the constructor and reusing it for every call. Inserts store a content
 * string under a type. Deletes and queries match either column exactly through bound arguments.
 * Query results come back as the list of content strings in cursor order.
 */
package alsatec.com.mylibrary.collection.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SqliteCollectionDao implements CollectionDao {


    private final Context context;
    private CollectionDbHelper dbHelper;
    private SQLiteDatabase database;
    public SqliteCollectionDao(Context context) {
        this.context = context;
        dbHelper = new CollectionDbHelper(context);
        // Opening here creates or upgrades the database during construction, so building the DAO
        // does disk work on the calling thread.
        database = dbHelper.getWritableDatabase();
    }

    @Override
    public long insert(String content, String type) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("type", type);
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
        long rowId = database.insert("collection_info_table", null, values);
        return rowId;
    }

    @Override
    public int deleteByType(String type) {
        String[] whereArgs = {type};
        // Returns the number of rows removed, which is 0 when no row has that type.
        return database.delete("collection_info_table", "type = ?", whereArgs);
    }

    @Override
    public int deleteByContent(String content) {
        String[] whereArgs = {content};
        return database.delete("collection_info_table", "content = ?", whereArgs);
    }

    @Override
    public List<String> queryByType(String type) {
        String[] selectionArgs = {type};
        Cursor cursor = database.query("collection_info_table", null, "type = ?", selectionArgs, null, null, null);
        return readList(cursor);
    }

    private String readContent(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("content"));
    }

    /**
     * Reads every remaining row's content column and then closes the cursor, so the cursor cannot
     * be used afterwards; an empty cursor yields an empty list.
     */
    public List<String> readList(Cursor cursor) {
        List<String> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            result.add(readContent(cursor));
        }
        cursor.close();
        return result;
    }



}
