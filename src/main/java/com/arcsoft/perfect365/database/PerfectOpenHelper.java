/*
 * Opens the main database at version 3, sending creation to PerfectDbService and handling upgrades
 * in this class.
 */
package com.arcsoft.perfect365.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class PerfectOpenHelper extends SQLiteOpenHelper {
    final PerfectDbService service;
    private static final int VERSION = 3;

    public PerfectOpenHelper(final PerfectDbService service, final Context context, final String dbname) {
        super(context, dbname, null, VERSION);
        this.service = service;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        service.onCreateTables(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldversion, final int newversion) {
        // On an upgrade, the love-data helper upgrades its table, imageinfo is left unchanged, and
        // SampleDbHelper drops the sample table. Exceptions are rethrown unchecked, so the upgrade
        // fails.
        if (oldversion < newversion) {
            try {
                LoveDataHelper.getInstance(this.service).upgradeTable(db, oldversion, newversion);
                ImageInfoDbHelper.getInstance(this.service).ensureTable(db);
                SampleDbHelper.getInstance(this.service).dropTable(db);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }

}
