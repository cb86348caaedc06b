package com.arcsoft.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One table of a BaseService's database, mapped to beans of type T by the subclass. Conditions
 * are given either as column names with their values, matched with "=", or as a where clause
 * with "?" and its args; a where that is a bare column name means "column=?". No condition
 * means every row.
 */
public abstract class BaseDbHelper<T> {
	protected final String tableName;
	protected final BaseService service;
	/** When set, an insert replaces a row with the same key (see isReplace). */
	protected boolean replacing;

	protected BaseDbHelper(String tableName, BaseService service) {
		this.tableName = tableName;
		this.service = service;
	}

	protected abstract ContentValues bean2Values(T data);

	protected abstract T cursor2Data(Cursor cursor);

	/** True: inserts replace rows that clash on a key; false: such an insert fails. */
	protected abstract boolean isReplace();

	protected SQLiteDatabase db() {
		return service.getWriteableDataBase();
	}

	static String where(String[] columns) {
		if (columns == null || columns.length == 0)
			return null;
		StringBuilder sb = new StringBuilder();
		for (String column : columns) {
			if (sb.length() > 0)
				sb.append(" AND ");
			sb.append(column).append("=?");
		}
		return sb.toString();
	}

	static String where(String selection) {
		if (selection != null && selection.indexOf('?') < 0)
			return selection + "=?";
		return selection;
	}

	public List<T> query(String[] columns, String[] values, String orderBy) {
		return query(where(columns), values, orderBy);
	}

	public List<T> query(String selection, String[] args, String orderBy) {
		ArrayList<T> list = new ArrayList<T>();
		Cursor cursor = db().query(tableName, null, where(selection), args, null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				list.add(cursor2Data(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public boolean insertOrReplace(T data) {
		ContentValues values = bean2Values(data);
		if (values == null)
			return false;
		long id = isReplace() ? db().replace(tableName, null, values) : db().insert(tableName, null, values);
		return id != -1;
	}

	/** Inserts all in one transaction; true when every row went in. */
	public boolean insertOrReplace(List<T> datas) {
		boolean all = true;
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (T data : datas) {
				all &= insertOrReplace(data);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return all;
	}

	/** Writes the bean over the matching rows; true when a row changed. */
	public boolean update(T data, String[] columns, String[] values) {
		ContentValues contentValues = bean2Values(data);
		return contentValues != null && update(contentValues, where(columns), values);
	}

	public boolean update(ContentValues values, String selection, String[] args) {
		return db().update(tableName, values, where(selection), args) > 0;
	}

	public int delete(String[] columns, String[] values) {
		return delete(where(columns), values);
	}

	public int delete(String selection, String[] args) {
		return db().delete(tableName, where(selection), args);
	}
}
