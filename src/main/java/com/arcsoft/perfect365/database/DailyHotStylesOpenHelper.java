/*
 * Opens the daily hot styles database at schema version 2. Creation goes to the service, which
 * builds the table through DailyHotStylesDbHelper, and upgrades go directly to
 * DailyHotStylesDbHelper.upgradeTable.
 */
package com.arcsoft.perfect365.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DailyHotStylesOpenHelper extends SQLiteOpenHelper {
    final DailyHotStylesService service;
    private static final int VERSION = 2;

    public DailyHotStylesOpenHelper(final DailyHotStylesService service,
            final Context context, final String dbname) {
        super(context, dbname, null, VERSION);
        this.service = service;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        this.service.onCreateTables(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldversion,
            final int newversion) {

        // upgradeTable keeps rows only for 1 to 2.
        try {
            // Any exception is rethrown unchecked, so the upgrade fails and the database does not
            // open.
            DailyHotStylesDbHelper.getInstance(this.service).upgradeTable(db,
                    oldversion, newversion);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

}
