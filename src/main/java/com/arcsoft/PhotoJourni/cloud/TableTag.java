/*
 * Stores named tags in a SQLite table with the columns _id, name and type, where type holds a TYPE
 * ordinal. The class offers lookups by name, id and type, plus creating and upgrading the table.
 * One lazily created instance is shared through getInstance. Every query and insert goes through
 * CacheDatabase.getWritableDb(), and the CacheDatabase argument is only checked for null. Lookups
 * return 0 or null on null input, a missing database or no match, and getOrCreateFavor keeps the
 * FAVOR tag's id in the static favorTagId.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.arcsoft.PhotoJourni.media.LocationStamp;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

import java.util.ArrayList;

/**
 * Shared access to the tag table. Its type column stores TableTag.TYPE ordinals.
 */
public class TableTag {

    private static final String TAG = TableTag.class.getSimpleName();
    private static TableTag instance;
    static final String[] COLUMNS = {
            "_id", "name", "type"
    };
    /**
     * Set to the id that getOrCreateFavor found or inserted. It stays 0 until that method runs,
     * and is -1 if its insert failed.
     */
    public static long favorTagId = 0L;
    protected String tableName = "tag";

    private TableTag() {
    }

    public static TableTag getInstance() {
        if (instance == null) {
            instance = new TableTag();
        }
        return instance;
    }

    public static ArrayList<LocationStamp> listTags(CacheDatabase database) {
        return LocationGeoStore.getInstance().queryAll(database);
    }

    /**
     * Returns true when at least one row has exactly this name. A query error counts as not found.
     */
    private synchronized boolean hasTagNamed(CacheDatabase database, String name) {
        if (database == null || TextUtils.isEmpty(name)) {
            return false;
        }
        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (db == null) {
            return false;
        }
        String[] args = new String[1];
        args[0] = name;
        Cursor cursor = db.query(tableName, null, "name=?", args, null, null, null);
        boolean flag1 = false;
        if (cursor != null) {
            try {
                boolean flag2 = cursor.moveToFirst();
                flag1 = (flag2) ;
            }catch (Exception ex) {
                // treated as not found
            }finally {
                MediaUtils.closeQuietly(cursor);
            }
        }
        return flag1;
    }

    public final synchronized long getOrCreateFavor(CacheDatabase database) {
        long l = 0L;

        // The lookup result goes into both the local and the static field, so a found id needs no
        // insert. A result of 0 means there is no row.
        favorTagId = l = getIdByName(database, "FAVOR");
        if (l <= 0L) {
            ContentValues values = new ContentValues();
            values.put("name", "FAVOR");
            values.put("type", Integer.valueOf(TableTag.TYPE.FAVOR.ordinal()));
            favorTagId = CacheDatabase.getWritableDb().insert(tableName, null,
                    values);
        }
        return favorTagId;
    }

    /**
     * Returns the _id of the first row whose name matches. It returns 0 for null input, a missing
     * database or no match.
     */
    public final long getIdByName(CacheDatabase database, String name) {
        long l = 0L;
        if (database == null || name == null)
            return l;
        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (db == null)
            return l;
        String[] columns = new String[1];
        columns[0] = "_id";
        String[] args = new String[1];
        args[0] = name;
        Cursor cursor = db.query(tableName, columns, "name=?", args, null,
                null, null);
        if (cursor != null)
            try {
                boolean tt1 = cursor.moveToFirst();
                if (tt1) {
                    l = cursor.getLong(0);
                }
            } catch (Exception ex) {
                // falls through with the id found so far
            } finally {
                MediaUtils.closeQuietly(cursor);
            }
        return l;
    }

    public final synchronized long insertTag(CacheDatabase database, String name, TableTag.TYPE type) {
        long l;
        l = 0L;
        // Only FAVOR and LOCATION pass, because END marks the end of the valid ordinals. Any other
        // case returns 0 and writes nothing.
        if (database != null && !TextUtils.isEmpty(name) &&
        type.ordinal() < TableTag.TYPE.END.ordinal()) {
            SQLiteDatabase db = CacheDatabase.getWritableDb();
            // If the name already exists, this returns 0 instead of adding a second row. A failed
            // insert returns -1.
            if (db != null && !hasTagNamed(database, name)) {
                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("type", Integer.valueOf(type.ordinal()));
                l = db.insert(tableName, null, values);
            }
        }
        return l;
    }

    /**
     * The cursor comes back open, so the caller must close it. A null result means no query ran.
     * The ordinal is passed as text, e.g. LOCATION becomes "1", and the integer affinity of the
     * type column lets it match the stored 1.
     */
    public final Cursor queryByType(CacheDatabase database, TableTag.TYPE type) {
        if (database == null || type == null) {
            return null;
        }
        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (db == null) {
            return null;
        }
        String[] args = new String[1];
        args[0] = String.valueOf(type.ordinal());
        return db.query(tableName, COLUMNS, "type=?", args, null, null, null);
    }

    public final String getNameById(CacheDatabase database, long id) {
        String s = null;
        if (database == null || id <= 0L)
            return s;
        SQLiteDatabase db = CacheDatabase.getWritableDb();
        if (db == null)
            return s;
        String[] args = new String[1];
        args[0] = String.valueOf(id);
        Cursor cursor;
        cursor = db.query(tableName, COLUMNS, "_id=?", args, null, null,
                null);
        if (cursor != null)
            try {
                boolean tt1 = cursor.moveToFirst();
                if (tt1) {
                    // Index 1 is the name column in COLUMNS.
                    s = cursor.getString(1);
                }
            } catch (Exception ex) {
                // falls through with the name found so far
            } finally {
                MediaUtils.closeQuietly(cursor);
            }
        return s;
    }

    public final void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + tableName +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,type INTEGER" + ");");
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion) {
        // Versions above 5 are clamped to 5, and '\005' below equals 5, so those versions return
        // at once. A lower version, say 3, drops and recreates the table, losing its rows, then
        // falls through to the return.
        oldVersion = oldVersion < 5 ? oldVersion : 5;
        switch (oldVersion) {
        default:
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            createTable(db);
        case '\005':
            return;
        }
    }

    /**
     * Values are stored by ordinal, so reordering the constants would change the meaning of
     * existing rows.
     */
    public enum TYPE
    {
        FAVOR, LOCATION, END
    }
}
