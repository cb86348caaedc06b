/*
 * Keeps a "to_aic" table of cloud ids behind one lazily created instance; createTable builds it if
 * missing and deleteByCloudId removes one id's rows.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public final class ToAicTable {
    protected String tableName; // 表名

    private ToAicTable() {
        tableName = "to_aic";
    }

    private static ToAicTable instance = null;

    public static ToAicTable getInstance() {
        if (null == instance)
            instance = new ToAicTable();
        return instance;
    }

    /**
     * A null or empty cloudId returns at once, so no rows are deleted for it. Failures are
     * printed, not reported.
     */
    public final synchronized void deleteByCloudId(CacheDatabase db, String cloudId) {
        if (null == db || TextUtils.isEmpty(cloudId)) {
            return;
        }
        SQLiteDatabase writableDB = CacheDatabase.getWritableDb();
        if (null == writableDB) {
            return;
        }
        String[] selectArgs = new String[]{cloudId};
        try {
            writableDB.delete(tableName, "cloud_id=?", selectArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets repeated calls pass without error, unlike the plain CREATE TABLE in
        // the other two tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,cloud_id TEXT);");
    }
}
