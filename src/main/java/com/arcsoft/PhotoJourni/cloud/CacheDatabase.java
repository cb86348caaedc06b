/*
 * Process-wide holder for the two SQLite databases the cloud code reads: a thumbnail database file
 * in a hidden folder on external storage, and the helper-managed main database. Call initialize
 * once before getInstance, getWritableDb or getThumbDb; until then they return null. Later
 * initialize calls return the existing instance and open nothing again.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.arcsoft.PhotoJourni.media.CacheConfig;

import java.io.File;

public class CacheDatabase {
	private static final String tag = CacheDatabase.class.getSimpleName();
	private Context context;
	private static CacheDatabase instance;
	private static CacheDbHelper helper;
	private static SQLiteDatabase writableDb;
	private static SQLiteDatabase thumbDb;
	private static final String cacheDir = Environment
			.getExternalStorageDirectory().toString() + "/.arc_cache";

	private CacheDatabase(Context context) {
		this.context = context;
	}

	public static CacheDatabase getInstance() {
		return instance;
	}

	/**
	 * Opening order: the cache directory is created, thumb.db is opened and its schema set up, and
	 * only then is the main database opened through CacheDbHelper.
	 */
	public static CacheDatabase initialize(Context context) {
		if (instance == null) {
			instance = new CacheDatabase(context);

			File dirFile = new File(CacheConfig.CACHE_DIR);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}

			String cacheDatabaseDir = cacheDir
					+ File.separator + "thumb.db";
			thumbDb = SQLiteDatabase
					.openOrCreateDatabase(cacheDatabaseDir, null);
			if (thumbDb != null) {
				int version = thumbDb.getVersion();
				// A version of 0 means the tables have not been set up yet, so any old cache table
				// is dropped and rebuilt. Versions 1 to 5 go to upgradeTable. A version above 5
				// skips both branches but is still reset to 5 below.
				if (version == 0) {
					thumbDb.execSQL("DROP TABLE IF EXISTS " + "cache");
					CloudImageCache.getInstance().createTable(thumbDb);
				} else if (version <= 5) {
					CloudImageCache.getInstance().upgradeTable(thumbDb,
							version);
				}
				
				thumbDb.setVersion(5);
			}

			helper = new CacheDbHelper(instance.context);
			// If opening fails, the stack trace is printed and writableDb stays null, so callers
			// of getWritableDb must handle null.
			try {
				writableDb = helper.getWritableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	static SQLiteDatabase getWritableDb() {
		return writableDb;
	}

	static SQLiteDatabase getThumbDb() {
		return thumbDb;
	}

}
