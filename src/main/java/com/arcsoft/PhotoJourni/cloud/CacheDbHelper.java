/*
 * Opens the main database pj.db at schema version 5 and hands table work to each table's singleton
 * DAO. onCreate builds every table in a fixed order. onUpgrade passes the old version to each
 * DAO's own upgrade method, except the last two tables, which are created again instead.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class CacheDbHelper extends SQLiteOpenHelper {
	CacheDbHelper(Context context) {
		// Raising the version passed here is what makes SQLiteOpenHelper call onUpgrade on
		// existing installs.
		super(context, "pj.db", null, 5);
    }

	@Override
	public final void onCreate(SQLiteDatabase db) {
		CloudDao.getInstance().createTable(db);
	
		TableFile.getInstance().createTable(db);
		CloudFolderDao.getInstance().createTable(db);
		ItemsInFolderTable.getInstance().createTable(db);
	
		TableTag.getInstance().createTable(db);
		TagFileDao.getInstance().createTable(db);
	
		LocationGeoStore.getInstance().createTable(db);
	
		UploadFileTable.getInstance().createTable(db);
		DownloadFileDao.getInstance().createTable(db);
		TaskTable.getInstance().createTable(db);
		AutoBackupDao.getInstance().createTable(db);
		LocalFileStore.getInstance().createTable(db);
		ToAicTable.getInstance().createTable(db);
	}

	/**
	 * Called by SQLiteOpenHelper when the stored version is lower than 5. Each DAO gets only
	 * oldVersion and picks its own migration steps.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		CloudDao.getInstance().upgradeTable(db, oldVersion);
	
		TableFile.getInstance().upgrade(db, oldVersion);
		CloudFolderDao.getInstance().upgrade(db, oldVersion);
		ItemsInFolderTable.getInstance().upgradeTable(db, oldVersion);
	
		TableTag.getInstance().onUpgrade(db, oldVersion);
		TagFileDao.getInstance().upgradeTable(db, oldVersion);
	
		LocationGeoStore.getInstance().upgradeTable(db, oldVersion);
	
		UploadFileTable.getInstance().onUpgrade(db, oldVersion);
		DownloadFileDao.getInstance().upgrade(db, oldVersion);
		TaskTable.getInstance().onUpgrade(db, oldVersion);
		AutoBackupDao.getInstance().upgradeTable(db, oldVersion);
		// These two tables get createTable rather than an upgrade call, so an existing install
		// runs their create statements again on every upgrade.
		LocalFileStore.getInstance().createTable(db);
		ToAicTable.getInstance().createTable(db);
	}

}
