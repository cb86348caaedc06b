/*
 * Opens the SQLite file email_history.db at schema version 1. On first creation it builds one
 * table "address" whose only column, "address", is the text primary key, so each stored email
 * appears at most once.
 */
package com.arcsoft.perfect365;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class EmailHistoryDbHelper extends SQLiteOpenHelper {

    final SignInActivity activity;

    EmailHistoryDbHelper(final SignInActivity activity, final Context context){
        super(context, "email_history.db", null, 1);

        this.activity = activity;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "address" +
                " (" +
                "address" +
                " text primary key" +
                ");"
            );
    }

    /**
     * This method is empty, so raising the version passed to the constructor leaves the existing
     * table unchanged.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }
}
