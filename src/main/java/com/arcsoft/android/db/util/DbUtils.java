/*
 * Checks whether a table exists by counting the sqlite_master entries of type table with that
 * name.
 */
package com.arcsoft.android.db.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

public final class DbUtils {
	/** Whether the helper's database holds a table of that name. */
	public static boolean isExistTable(SQLiteOpenHelper helper, String table) {
		Cursor cursor = null;
		try {
			cursor = helper.getReadableDatabase().rawQuery(
					"SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", new String[] { table });
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} catch (Exception e) {
			// Any failure, such as a database that will not open, reads as no table.
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
}
