/*
 * Stores favourite items in two SQLite tables. fav holds one row per item, keyed by the item's
 * numeric id, and fav_file holds that item's files, linked back by fav_id. insertFav and
 * insertFile write the two tables separately. getFav reads both tables back into one object, and
 * deleteFav clears both. A change of schema version drops both tables and every stored favourite.
 */
package peltaza.lite.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import peltaza.lite.model.HomeDataNew;

/**
 * Favourite items in SQLite. A favourite's row id is the item's id, and its files are stored
 * under it.
 */
public class DtabseHlpr extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "favourites.db";
    private static final int DATABASE_VERSION = 1;

    public DtabseHlpr(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE fav (id INTEGER PRIMARY KEY, mobile TEXT, title TEXT, thumbnail TEXT,"
                + " description TEXT, released TEXT, tags TEXT, imbd TEXT, trailer TEXT, quality TEXT, caption TEXT)");
        // No foreign key ties fav_file to fav, so deleteFav removes the files itself.
        db.execSQL("CREATE TABLE fav_file (fav_id INTEGER, srchevc TEXT, premium TEXT, format TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all favourites rather than migrating them.
        db.execSQL("DROP TABLE IF EXISTS fav");
        db.execSQL("DROP TABLE IF EXISTS fav_file");
        onCreate(db);
    }

    /**
     * Returns the new row id, which is the item's id, or -1 when the item is already a favourite.
     */
    public long insertFav(HomeDataNew.Data data, String mobile) {
        ContentValues values = new ContentValues();
        // The item's string id must parse as a long; otherwise NumberFormatException is thrown and
        // nothing is written.
        values.put("id", Long.parseLong(data.id));
        values.put("mobile", mobile);
        values.put("title", data.title);
        values.put("thumbnail", data.thumbnail);
        values.put("description", data.description);
        values.put("released", data.released);
        values.put("tags", data.tags);
        values.put("imbd", data.imbd);
        values.put("trailer", data.trailer);
        values.put("quality", data.quality);
        values.put("caption", data.caption);
        // CONFLICT_IGNORE leaves an existing favourite's row unchanged rather than replacing it.
        return getWritableDatabase().insertWithOnConflict("fav", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public long insertFile(HomeDataNew.File file, long favId) {
        ContentValues values = new ContentValues();
        values.put("fav_id", favId);
        values.put("srchevc", file.srchevc);
        values.put("premium", file.premium);
        values.put("format", file.format);
        // Not checked for duplicates: inserting the same file twice stores two rows.
        return getWritableDatabase().insert("fav_file", null, values);
    }

    /**
     * Returns the favourite with its files, or null when the item is not a favourite.
     */
    public HomeDataNew.Data getFav(long id) {
        SQLiteDatabase db = getReadableDatabase();
        String[] args = {String.valueOf(id)};
        // The column indexes below follow this SELECT list; the mobile column is not read back.
        try (Cursor cursor = db.rawQuery("SELECT id, title, thumbnail, description, released, tags, imbd,"
                + " trailer, quality, caption FROM fav WHERE id = ?", args)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            HomeDataNew.Data data = new HomeDataNew.Data();
            data.id = cursor.getString(0);
            data.title = cursor.getString(1);
            data.thumbnail = cursor.getString(2);
            data.description = cursor.getString(3);
            data.released = cursor.getString(4);
            data.tags = cursor.getString(5);
            data.imbd = cursor.getString(6);
            data.trailer = cursor.getString(7);
            data.quality = cursor.getString(8);
            data.caption = cursor.getString(9);
            data.files = new ArrayList<>();
            // The same id argument works for the files because fav_id equals the favourite's id. A
            // favourite with no files gets an empty list, not null.
            try (Cursor files = db.rawQuery("SELECT srchevc, premium, format FROM fav_file WHERE fav_id = ?", args)) {
                while (files.moveToNext()) {
                    HomeDataNew.File file = new HomeDataNew.File();
                    file.srchevc = files.getString(0);
                    file.premium = files.getString(1);
                    file.format = files.getString(2);
                    data.files.add(file);
                }
            }
            return data;
        }
    }

    /**
     * Removes the favourite and its files. Returns true when a favourite was removed.
     */
    public boolean deleteFav(String id) {
        SQLiteDatabase db = getWritableDatabase();
        // Files are deleted first. The return value depends only on the fav row, so stray files
        // for an id are removed even when the method returns false.
        db.delete("fav_file", "fav_id = ?", new String[]{id});
        return db.delete("fav", "id = ?", new String[]{id}) > 0;
    }
}
