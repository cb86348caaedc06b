package com.arcsoft.android.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Owns one database; a subclass opens it and sets mdb, and the table helpers work through it.
 */
public class BaseService {
	protected SQLiteDatabase mdb;

	public SQLiteDatabase getWriteableDataBase() {
		return mdb;
	}
}
