/*
 * Runs two checks on the cache database's tables, each starting from emptied file, tag_file and
 * cloud tables. The first shows that deleting a cloud file needs its file id, cloud type and user
 * id together. The second shows that a favourite tag on a local photo is counted without any cloud
 * account.
 */
package com.arcsoft.PhotoJourni.cloud;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The browser's cache of cloud files and of the tags on local and cloud files. */
@RunWith(RobolectricTestRunner.class)
public class CacheDatabaseTest {
	SQLiteDatabase db;

	@Before
	public void setUp() {
		CacheDatabase.initialize(RuntimeEnvironment.getApplication());
		// The database is shared across tests, so setUp empties the three tables first.
		db = CacheDatabase.getWritableDb();
		for (String table : new String[] { "file", "tag_file", "cloud" })
			db.delete(table, null, null);
	}

	@Test
	public void aCloudFileIsDeletedByItsWholeKeyAndAKeyWithoutItsUserDeletesNothing() {
		ContentValues row = new ContentValues();
		row.put("cloud_type", "dropbox");
		row.put("cloud_user_id", "u1");
		// The one ContentValues is reused and each pass only replaces cloud_file_id, so both rows
		// carry dropbox and u1.
		for (String id : new String[] { "f1", "f2" }) {
			row.put("cloud_file_id", id);
			db.insert("file", null, row);
		}
		// A null user id matches neither row, so nothing is deleted and both rows stay.
		assertEquals(0, TableFile.getInstance().deleteByKey(CacheDatabase.getInstance(), "f1", "dropbox", null));
		assertEquals(2, DatabaseUtils.queryNumEntries(db, "file"));
		assertEquals(1, TableFile.getInstance().deleteByKey(CacheDatabase.getInstance(), "f1", "dropbox", "u1"));
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "file", "cloud_file_id=?", new String[] { "f2" }));
	}

	@Test
	public void aLocalPhotoMarkedFavoriteIsCountedWithNoCloudAccount() {
		ContentValues favorite = new ContentValues();
		favorite.put("local_file_id", 7);
		favorite.put("tag_id", TableTag.getInstance().getOrCreateFavor(CacheDatabase.getInstance()));
		db.insert("tag_file", null, favorite);
		assertEquals(1, TagFileDao.countAll());
	}
}
