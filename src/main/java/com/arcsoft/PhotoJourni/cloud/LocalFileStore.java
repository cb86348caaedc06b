/*
 * Keeps the local_file table of cloud ids and removes rows that match a given cloud id.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

final class LocalFileStore {
	
	private static LocalFileStore instance;

	private LocalFileStore(){
	}
	public static LocalFileStore getInstance(){
		if(null == instance){
			instance = new LocalFileStore();
		}
		return instance;
	}
	
	protected String tableName = "local_file";
	
	/**
	 * Returns without touching the database for a null cache or a null or empty id. Rows go
	 * through CacheDatabase's shared writable handle, not the cache argument, and SQL errors are
	 * only printed.
	 */
	public final synchronized void deleteByCloudId(CacheDatabase cache, String cloudId){
		if(null==cache || TextUtils.isEmpty(cloudId))
			return;

		SQLiteDatabase db = CacheDatabase.getWritableDb();
		if(null==db)
			return;
		
		String whereClause = "cloud_id=?"; 
		String[] whereArgs = {cloudId};
		try {
			db.delete(tableName,whereClause,whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,cloud_id TEXT);");
	}
}
