/*
 * Holds the single service that owns the daily hot styles database file. initialize must run
 * before the helper is used, because it opens the writable database into the BaseService field
 * mdb, and that first open triggers table creation or upgrade.
 */
package com.arcsoft.perfect365.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.arcsoft.android.db.BaseService;

public final class DailyHotStylesService extends BaseService {
    private DailyHotStylesOpenHelper openHelper;
    private final String dbName;

    public DailyHotStylesService() {
        dbName = "dailyhotstyles.db";
    }

    private static DailyHotStylesService instance;

    public static DailyHotStylesService getInstance() {
        if (null == instance) {
            instance = new DailyHotStylesService();
        }
        return instance;
    }

    public synchronized void initialize(final Context context) {
        this.openHelper = new DailyHotStylesOpenHelper(this, context, dbName);
        this.mdb = this.openHelper.getWritableDatabase();
    }

    /**
     * Called from the open helper's onCreate; a failure is rethrown unchecked.
     */
    public void onCreateTables(final SQLiteDatabase db) {
        try {
            DailyHotStylesDbHelper.getInstance(this).createTable(db);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

}
