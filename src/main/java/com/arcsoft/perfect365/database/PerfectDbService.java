/*
 * Owns the main app database file and, when it is first created, builds its sample, love-data and
 * imageinfo tables through their helpers. initialize must run before the helpers are used, because
 * it opens the writable database into the BaseService field mdb, and that open also runs creation
 * or upgrade.
 */
package com.arcsoft.perfect365.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.arcsoft.android.db.BaseService;
import com.arcsoft.android.db.util.DbUtils;

public final class PerfectDbService extends BaseService {

    private PerfectOpenHelper openHelper;
    private final String dbName;

    public PerfectDbService() {
        dbName = "perfect365_db_new";
    }

    private static PerfectDbService instance;

    public static PerfectDbService getInstance() {
        if (instance == null) {
            instance = new PerfectDbService();
        }
        return instance;
    }

    public synchronized void initialize(final Context context) {
        openHelper = new PerfectOpenHelper(this, context, dbName);

        mdb = openHelper.getWritableDatabase();
    }

    /**
     * Love-data and imageinfo are dropped before being created, so each starts empty. A failure is
     * rethrown unchecked, which aborts creation of the database.
     */
    public void onCreateTables(final SQLiteDatabase db) {
        try {
            SampleDbHelper.getInstance(this).createTable(db);
            LoveDataHelper.getInstance(this).dropTable(db);
            LoveDataHelper.getInstance(this)
                    .createTable(db);
            ImageInfoDbHelper.getInstance(this).dropTable(db); // imageinfo
            ImageInfoDbHelper.getInstance(this).createTable(
                    db);// imageinfo
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns false before initialize; after that, asks DbUtils whether love_data exists.
     */
    public boolean hasLoveTable() {
        if (null == openHelper) {
            return false;
        }

        return DbUtils.isExistTable(openHelper, "love_data");
    }

}
