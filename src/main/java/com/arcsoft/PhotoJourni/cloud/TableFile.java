/*
 * Keeps a local SQLite cache of file records, one row per cloud or local media file, and converts
 * rows to and from CloudPhotoItem and PhotoItem objects. Items enter through insert or insertAll,
 * which write PhotoItem fields into fixed columns. They leave through fromCursor, which reads the
 * same columns back by position, so COLUMNS, createTable and both mappings must keep one order.
 * Rows are keyed either by cloud file id with cloud type and user id, or by local media id, while
 * count and query methods narrow by account and by a file-type string or numeric code, handing
 * favourite counts to TagFileDao. Data methods null-check the passed CacheDatabase but take the
 * handle from the static CacheDatabase.getWritableDb, and most are synchronized on the single
 * shared instance.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.text.TextUtils;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TableFile {
	private static final String TAG = TableFile.class.getSimpleName();
	/**
	 * Column names in the same order createTable declares them. fromCursor reads by index, so a
	 * cursor passed to it must use this projection or all columns in schema order, and adding or
	 * moving a name here shifts every index there.
	 */
	public final static String[] COLUMNS = {
		"_id",
		"cloud_file_id",
		"name",
		"cloud_id",
		"cloud_type",
		"cloud_user_id",
		"local_file_md5",
		"thumb_path",
		"path",
		"mime_type",
		"width",
		"height",
		"file_size",
		"modify_time",
		"taken_time",
		"latitude",
		"longitude",
		"favor",
		"local_media_id",
		"file_type",
		"screen_path",
		"orientation",
		"order_time",
		"share_from_id",
		"share_from_name",
		"share_from_permission",
		"duration"
	};
	/**
	 * Every query, insert, update, delete and count, plus the DROP and CREATE statements, use this
	 * field as the table name.
	 */
	public String tableName = "file";
	
	private static TableFile instance = null;
	
	private TableFile() {
		// left blank intentionally
	}
	
	/**
	 * The instance is created on the first call and returned on every later call; the synchronized
	 * methods lock on this one object.
	 */
	public static TableFile getInstance() {
		if (instance == null) {
			instance = new TableFile();
		}
		
		return instance;
	}
	
	/**
	 * Builds a CloudPhotoItem from the cursor's current row, which must hold the columns in
	 * COLUMNS order; the cursor is read but not moved or closed. Columns map to fields by
	 * position: 1 cloud_file_id to url, 3 cloud_id to thumbUrl, 4 cloud_type to name, 5
	 * cloud_user_id to localPath, 12 file_size to duration, 18 local_media_id to uploadTime, 19
	 * file_type to mimeType, 20 screen_path to albumName, 21 orientation to sortIndex, 22
	 * order_time to dateAdded, and 26 duration to status. insert writes the same pairs.
	 */
	public static CloudPhotoItem fromCursor(Cursor cursor, ActivityHost host) {
		CloudPhotoItem photo = new CloudPhotoItem(host);
		
		photo.url = cursor.getString(1);
		photo.displayName = cursor.getString(2);
		photo.thumbUrl = cursor.getString(3);
		photo.name = cursor.getString(4);
		photo.localPath = cursor.getString(5);
		photo.subtitle = cursor.getString(6);
		photo.description = cursor.getString(7);
		photo.groupId = cursor.getString(8);
		photo.groupName = cursor.getString(9);
		photo.previewWidth = cursor.getInt(10);
		photo.previewHeight = cursor.getInt(11);
		photo.duration = cursor.getLong(12);
		photo.startTime = cursor.getLong(13);
		photo.endTime = cursor.getLong(14);
		photo.latitude = cursor.getDouble(15);
		photo.longitude = cursor.getDouble(16);
		// Column 17 is the stored favor flag. It stays the result only when the dimension lookup
		// below returns early; otherwise it is recomputed from the favourite tag.
		photo.synced = (cursor.getInt(17) == 1) ? true : false;//get favor
		photo.uploadTime = cursor.getLong(18);
		photo.mimeType = cursor.getString(19);
		photo.albumName = cursor.getString(20);
		photo.sortIndex = cursor.getInt(21);
		photo.dateAdded = cursor.getLong(22);
		photo.location = cursor.getString(23);
		photo.author = cursor.getString(24);
		photo.caption = cursor.getString(25);
		// Rotation 1 marks the item as coming from this table; insertAll and deleteAll act only on
		// items whose rotation is 1.
		photo.rotation = 1;
		
		// mimeType here holds the file_type value such as video or photo, so the duration column
		// is read only for video rows and status keeps its default for others.
		if ("video".equalsIgnoreCase(photo.mimeType)) {
			photo.status = cursor.getInt(26);
		}
		
		// Example: cloud_user_id u1 and cloud_file_id f9 give cloud/u1/f9 where the separator is a
		// slash. When either is null the key becomes local/ plus local_media_id, and exists()
		// later uses that prefix to pick the local_media_id lookup.
		if(photo.url != null && photo.localPath != null){
			photo.mediaKey = "cloud" + File.separator + photo.localPath + File.separator + photo.url;
		}else {
			photo.mediaKey = "local" + File.separator + photo.uploadTime;
		}

		// The title is the location tag name TagFileDao finds for this item, read through the
		// shared CacheDatabase instance.
		photo.title = TagFileDao.getInstance().getLocationTagName(CacheDatabase.getInstance(), photo);
		if ((photo.url != null) && (photo.localPath != null)) {
			Point point = CloudImageCache.getInstance().getCloudDimensions(CacheDatabase.getInstance(),
					photo.url, photo.localPath);
			// With no cached dimensions for the cloud file, the item is returned at once with
			// width and height unset and synced still equal to the favor column.
			if (point == null) {
				return photo;
			}
			else {
				photo.width = point.x;
				photo.height = point.y;
			}
		}
		// synced becomes true only when a favourite tag id is known (greater than 0) and
		// TagFileDao links this item to it. Local items skip the dimension lookup, so they always
		// reach this step.
		long favorTagId = TableTag.favorTagId;
		photo.synced = ((favorTagId > 0) && TagFileDao.getInstance().existsForTag(CacheDatabase.getInstance(),
				photo, favorTagId)) ? true : false;
		return photo;
	}
	
	/**
	 * Reports whether a row for the item is already stored; insert calls it to skip duplicates.
	 * Cloud items match cloud_file_id against url and cloud_id against thumbUrl, and an item whose
	 * mediaKey starts with local matches on local_media_id instead. It returns false for a null
	 * database or item, a missing handle or no row, and an exception after the query is swallowed,
	 * which also gives false.
	 */
	private synchronized boolean exists(CacheDatabase cacheDatabase, PhotoItem item) {
		
		boolean exists = false;

		if (null == cacheDatabase || null == item) {
			return exists;
		}

		SQLiteDatabase database = CacheDatabase.getWritableDb();
		if (null == database) {
			return exists;
		}

		String whereClause = null;
		String[] whereArgs = null;
		whereClause = "cloud_file_id=? AND cloud_id=?";
		whereArgs = new String[] { item.url, item.thumbUrl };
		if (item.mediaKey != null && item.mediaKey.startsWith("local")){
			whereClause = "local_media_id=?";
			whereArgs = new String[] { String.valueOf(item.uploadTime) };
		}


		// Only the presence of a first row matters, so all columns are fetched and none is read.
		Cursor cursor = database.query(tableName, null, whereClause, whereArgs,
				null, null, null);

		if (null != cursor) {
			try {
				if (cursor.moveToFirst()) {
					exists = true;
				}
			} catch (Exception e) {
			} finally {
				MediaUtils.closeQuietly(cursor);
			}
		}

		return exists;
	}
	
	/**
	 * Removes rows whose local_media_id equals the given id and returns how many were deleted. Ids
	 * of 0 or below return 0 without touching the table. The id is bound as its decimal string,
	 * matching how insert stores the column, so 42 matches the text 42.
	 */
	public final synchronized int deleteByLocalMediaId(
			CacheDatabase cacheDatabase, long localMediaId) {
		int result = 0;

		if (null == cacheDatabase || localMediaId <= 0) {
			return result;
		}

		SQLiteDatabase database = CacheDatabase.getWritableDb();
		if (null == database) {
			return result;
		}

		String whereClause = null;
		String[] whereArgs = null;
		whereClause = "local_media_id =?";
		whereArgs = new String[] { String.valueOf(localMediaId) };

		result = database.delete(tableName, whereClause,
				whereArgs);

		return result;
	}
	
	/**
	 * Sets the name column of the item's rows and returns the updated row count. A CloudPhotoItem
	 * is matched by cloud_file_id, cloud_type and cloud_user_id, read from its url, name and
	 * localPath fields; any other PhotoItem is matched by local_media_id from uploadTime. A null
	 * name stores NULL.
	 */
	public final synchronized int updateName(CacheDatabase cacheDatabase, PhotoItem item, String name) {
		int result = 0;
		
		if (null == cacheDatabase || null == item) {
			return result;
		}
		
		SQLiteDatabase database = CacheDatabase.getWritableDb();
		if (null == database) {
			return result;
		}
		
		String whereClause = null;
		String[] whereArgs = null;
		if (item instanceof CloudPhotoItem) {
			whereClause = "cloud_file_id=? AND cloud_type =? AND cloud_user_id=?";
			whereArgs = new String[] { item.url, item.name, item.localPath };
		} else {
			whereClause = "local_media_id=?";
			whereArgs = new String[] { String.valueOf(item.uploadTime) };
		} 
		
		ContentValues values = new ContentValues();
		values.put("name", name);
		result = database.update(tableName, values, whereClause, whereArgs);
			
		return result;
	}
	
	public final synchronized int countByFileType(
			CacheDatabase cacheDatabase, String fileType) {
		int result = 0;

		if (null == cacheDatabase) {
			return result;
		}

		SQLiteDatabase database = CacheDatabase.getWritableDb();
		if (null == database) {
			return result;
		}

		ArrayList<CloudRecord> cloudRecords = CloudDao.getInstance().queryAll(
				cacheDatabase);

		if (cloudRecords == null || cloudRecords.isEmpty()) {
			return result;
		}

		ArrayList<String> whereClauseArgs = new ArrayList<String>();
		String whereClause = null;
		if (fileType.equals("image/*")) {
			whereClause = "file_type=?";
			whereClauseArgs.add("photo");
		} else if (fileType.equals("video/*")) {
			whereClause = "file_type=?";
			whereClauseArgs.add("video");
		} else if (fileType.equals("files")) {
			whereClause = "file_type IN (?,?)";
			whereClauseArgs.add("other");
			whereClauseArgs.add("audio");
		} else if (fileType.equals("favor/image")) {
			TagFileDao tagdaoInstance = TagFileDao.getInstance();
			return tagdaoInstance.countFavor(CacheDatabase.getInstance(), TableTag.TYPE.FAVOR, fileType);
		} else if (fileType.equals("favor/video")) {
			TagFileDao tagdaoInstance = TagFileDao.getInstance();
		return	tagdaoInstance.countFavor(CacheDatabase.getInstance(), TableTag.TYPE.FAVOR, fileType);
		} else if (fileType.equals("favor")) {
			TagFileDao.getInstance();
		return 	TagFileDao.countAll();
		} else if (fileType.equals("*/*")) {
			whereClause = "1=1";
		} else {
			whereClause = "mime_type=?";
			whereClauseArgs.add(fileType);
		}

		whereClause += " AND cloud_user_id  IN (";
		for (int index = 0; index < cloudRecords.size(); index++) {
			if (index == 0) {
				whereClause += "?";
			} else {
				whereClause += ",?";
			}

			whereClauseArgs.add(cloudRecords.get(index).userId);
		}
		whereClause += ")";

		// rawQuery needs an array, so the collected arguments are copied in order, which must
		// match the placeholder order.
		String[] whereArgs = new String[whereClauseArgs.size()];
		for (int index = 0; index < whereClauseArgs.size(); index++) {
			whereArgs[index] = whereClauseArgs.get(index);
		}
		
		String queryStr = "SELECT count(*) FROM " + tableName
				+ " WHERE " + whereClause;

		Cursor cursor = null;
		// A query error is printed and the count stays 0; the cursor is closed either way.
		try {
			cursor = database.rawQuery(queryStr, whereArgs);

			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	public final synchronized int countByCloudType(
			CacheDatabase cacheDatabase, String cloudType, String cloudUserId, String fileType) {
		int result = 0;
		
		if (null == cacheDatabase || TextUtils.isEmpty(cloudType) || TextUtils.isEmpty(cloudUserId)) {
			return result;
		}
		
		SQLiteDatabase database = CacheDatabase.getWritableDb();
		if (null == database) {
			return result;
		}
		
		String whereClause = "";
		String[] whereArgs = null;
	
		if (TextUtils.isEmpty(fileType) || fileType.equals("*/*")) {
			whereClause = "cloud_type=? AND cloud_user_id=?";
			whereArgs = new String[]{cloudType, cloudUserId};
		} else if (fileType.equals("image/*")) {
			whereClause = "cloud_type=? AND cloud_user_id=? AND file_type=?";
			whereArgs = new String[]{cloudType, cloudUserId, "photo"};
		} else if (fileType.equals("video/*")) {
			whereClause = "cloud_type=? AND cloud_user_id=? AND file_type=?";
			whereArgs = new String[]{cloudType, cloudUserId, "video"};
		} else if (fileType.equals("files")) {
			whereClause = "cloud_type=? AND cloud_user_id=? AND (file_type=? OR file_type=?)";
			whereArgs = new String[]{cloudType, cloudUserId, "audio",
					"other"};
		} else if (fileType.equals("favor")) {
			TagFileDao tagdaoInstance = TagFileDao.getInstance();
			return tagdaoInstance.countByCloudUser(CacheDatabase.getInstance(), cloudType,
					cloudUserId, TableTag.TYPE.FAVOR);
		} else if (fileType.equals("favor/image")) {
			TagFileDao tagdaoInstance = TagFileDao.getInstance();
			return tagdaoInstance.countByType(CacheDatabase.getInstance(), TableTag.TYPE.FAVOR, fileType, cloudType,
					cloudUserId);
		} else if (fileType.equals("favor/video")) {
			TagFileDao tagdaoInstance = TagFileDao.getInstance();
			return tagdaoInstance.countByType(CacheDatabase.getInstance(), TableTag.TYPE.FAVOR, fileType, cloudType,
					cloudUserId);
		}  else {
			whereClause = "cloud_type=? AND cloud_user_id=? AND mime_type=?";
			whereArgs = new String[]{cloudType, cloudUserId, fileType};
		}
		
		String queryStr = "SELECT count(*) FROM " + tableName
				+ " WHERE " + whereClause;
		
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(queryStr, whereArgs);
			
			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Inserts a batch inside one transaction and returns how many rows were written. Only items
	 * with rotation 1 are tried, each through insert, so duplicates return 0 and are not counted.
	 * Any exception, such as from a null element, leaves the transaction unmarked, so
	 * endTransaction rolls back every insert and the result is reset to 0. Example: three items,
	 * one a duplicate and one with rotation 0, give 1.
	 */
	public final synchronized int insertAll(
			CacheDatabase cacheDatabase, List<PhotoItem> items) {
		int result = 0;

		if (null == cacheDatabase || null == items) {
			return result;
		}

		int initSize = items.size();

		SQLiteDatabase database = CacheDatabase.getWritableDb();
		if (null == database) {
			return result;
		}

		if (initSize < 0) {
			return result;
		}

		database.beginTransaction();
		try {
			for (PhotoItem item : items) {
				if (1 == item.rotation) {
					if (insert(CacheDatabase.getInstance(), item) > 0) {
						++result;
					}
				}
			}

			// Reached only when every insert ran without throwing; without this call
			// endTransaction discards the whole batch.
			database.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		} finally {
			database.endTransaction();
		}
		return result;
	}
	
	/**
	 * Writes one item as a new row and returns its row id. It returns 0 when the database or item
	 * is null, no handle is available, or exists() already finds the row; SQLiteDatabase.insert
	 * itself returns -1 on failure. Fields map to columns in the same pairs fromCursor reads back.
	 */
	public final synchronized long insert(CacheDatabase cacheDatabase, PhotoItem item) {
		long result = 0;
		
		if (null == cacheDatabase || null == item) {
			return result;
		}

		SQLiteDatabase database = CacheDatabase.getWritableDb();
		if (null == database) {
			return result;
		}

		if (exists(cacheDatabase, item)) {
			return result;
		}
		
		ContentValues values = new ContentValues();
		values.put("cloud_file_id", item.url);
		values.put("name", item.displayName);
		values.put("cloud_id", item.thumbUrl);
		values.put("cloud_type", item.name);
		values.put("cloud_user_id", item.localPath);
		values.put("local_file_md5", item.subtitle);
		values.put("thumb_path", item.description);
		values.put("path", item.groupId);
		values.put("mime_type", item.groupName);
		values.put("width", item.previewWidth);
		values.put("height", item.previewHeight);
		values.put("file_size", item.duration);
		values.put("modify_time", item.startTime);
		values.put("taken_time", item.endTime);
		values.put("latitude", item.latitude);
		values.put("longitude", item.longitude);
		// Stored as text so the local_media_id lookups, which bind decimal strings, compare equal.
		values.put("local_media_id", Long.toString(item.uploadTime));
		values.put("file_type", item.mimeType);
		// SQLite stores the Boolean as 1 or 0, and fromCursor treats 1 as set.
		values.put("favor", item.synced);
		values.put("screen_path", item.albumName);
		values.put("orientation", (item.sortIndex));
		//Add video duration value 
		if ("video".equalsIgnoreCase(item.mimeType)) {
			values.put("duration", (item.status));
		}
		
		// order_time drives every descending sort. taken_time is used when positive, else
		// modify_time times 1000, so 1500 becomes 1500000. When both are 0 or less the column
		// stays NULL, and SQLite sorts such rows last in descending order.
		if (item.endTime > 0)  {
			values.put("order_time", item.endTime);
		} else if (item.startTime > 0) {
			values.put("order_time", item.startTime*1000);
		}
		values.put("share_from_id", item.location);
		values.put("share_from_name", item.author);
		values.put("share_from_permission", item.caption);
		 
		result = database.insert(tableName, null, values);
		
		return result;
	}
	
	/**
	 * Returns a cursor over rows whose latitude and longitude are both non-zero, newest order_time
	 * first, projected with COLUMNS so fromCursor can read it. The caller owns and closes the
	 * cursor. A row with either coordinate 0 or NULL is left out.
	 */
	public final synchronized Cursor queryLocated(CacheDatabase cacheDatabase) {
		Cursor result = null;
		
		if (null == cacheDatabase) {
			return result;
		}

		SQLiteDatabase database = CacheDatabase.getWritableDb();
		if (null == database) {
			return result;
		}
		
		String whereClause = null;
		String[] whereArgs = null;
		String[] columns = COLUMNS;
		String sortBy = null;
		
		whereClause = "latitude<>? AND longitude<>?";
		// The zeros are bound as text, and SQLite converts them to numbers when comparing against
		// the DOUBLE columns.
		whereArgs = new String[] { String.valueOf(0), String.valueOf(0) };
		
		sortBy = "order_time DESC";
		
		result = database.query(tableName, columns,
				whereClause, whereArgs, null, null, sortBy);
		
		return result;
		
	}
	
	/**
	 * Returns a cursor, newest order_time first, over files of every account CloudDao lists, or
	 * null when there are none; the caller closes it. Rows whose cloud_type is 0 are excluded, and
	 * a type other than 2, 4 or 9 adds no file_type filter.
	 */
	public final synchronized Cursor queryByType(
			CacheDatabase cacheDatabase, int type) {
		Cursor result = null;
		
		if (null == cacheDatabase) {
			return result;
		}
		
		SQLiteDatabase database = CacheDatabase.getWritableDb();
		if (null == database) {
			return result;
		}
		
		ArrayList<CloudRecord> cloudRecords = CloudDao.getInstance().queryAll(
				CacheDatabase.getInstance());
		
		if (cloudRecords == null || cloudRecords.isEmpty()) {
			return result;
		}

		String whereClause = "";
		ArrayList<String> whereClauseArgs = new ArrayList<String>();

		whereClause = "cloud_type <>? ";
		whereClauseArgs.add(String.valueOf(0));
		
		String[] whereArgs = null;
		String[] columns = COLUMNS;
		String sortBy = null;
		
		// 2: photos, 4: videos, 9: audio and other files
		switch (type) {
			case 2:
				whereClause += " AND file_type=?";
				whereClauseArgs.add("photo");
				break;
			case 4:
				whereClause += " AND file_type=?";
				whereClauseArgs.add("video");
				break;
			case 9:
				whereClause += " AND (file_type=? OR file_type=?)";
				whereClauseArgs.add("audio");
				whereClauseArgs.add("other");
				break;
			default:
				break;

		}
		
		// Example: type 4 with accounts u1 and u2 gives cloud_type <>? AND file_type=? AND
		// cloud_user_id IN (?,?) with args 0, video, u1, u2.
		whereClause += " AND cloud_user_id  IN (";
		for (int index = 0; index < cloudRecords.size(); index++) {
			if (index == 0) {
				whereClause += "?";
			} else {
				whereClause += ",?";
			}

			whereClauseArgs.add(cloudRecords.get(index).userId);
		}
		whereClause += ")";

		whereArgs = new String[whereClauseArgs.size()];
		for (int index = 0; index < whereClauseArgs.size(); index++) {
			whereArgs[index] = whereClauseArgs.get(index);
		}
		
		sortBy = "order_time DESC";
		
		result = database.query(tableName, columns,
				whereClause, whereArgs, null,
				null, sortBy);
		
		return result;
		
	}
	
	/**
	 * Applies the same type filtering as queryByType, but for one account given by a non-empty
	 * cloud type and user id; otherwise it returns null. Each case replaces the whole argument
	 * array so its length matches the placeholders.
	 */
	public final synchronized Cursor queryByFileType(
			CacheDatabase cacheDatabase, String cloudType,
			String cloudUserId, int type) {
		Cursor result = null;
		
		if (null == cacheDatabase || TextUtils.isEmpty(cloudType)
				|| TextUtils.isEmpty(cloudUserId)) {
			return result;
		}
		
		SQLiteDatabase database = CacheDatabase.getWritableDb();
		if (null == database) {
			return result;
		}
		
		String whereClause = "cloud_type=? AND cloud_user_id=?";
		
		String[] whereArgs = new String[]{cloudType, cloudUserId};
		String sortBy = null;
		
		// 2: photos, 4: videos, 9: audio and other files
		switch (type) {
		case 2:
			whereClause += " AND file_type=?";
			whereArgs = new String[]{cloudType, cloudUserId, "photo"};
			break;
		case 4:
			whereClause += " AND file_type=?";
			whereArgs = new String[]{cloudType, cloudUserId, "video"};
			break;
		case 9:
			whereClause += " AND (file_type=? OR file_type=?)";
			whereArgs = new String[]{cloudType, cloudUserId, "audio",
					"other"};
			break;
		default:
			break;
		}
		
		sortBy = "order_time DESC";
		
		// A null projection returns all columns in table order, which createTable keeps equal to
		// COLUMNS, so fromCursor indices still apply.
		result = database.query(tableName, null, whereClause, whereArgs,
				null, null, sortBy);
		
		return result;
		
	}
	
	/**
	 * Passes a caller-built selection and its arguments straight to the table; unlike the other
	 * data methods it is not synchronized. Returns null without a database, and the caller closes
	 * the cursor.
	 */
	public final Cursor query(CacheDatabase cacheDatabase, String[] projection,
			String where, String[] whereArgs, String sortOrder) {
		Cursor result = null;
		
		if (null == cacheDatabase) {
			return result;
		}
		
		SQLiteDatabase database = CacheDatabase.getWritableDb();
		if (null == database) {
			return result;
		}

		result = database.query(tableName, projection, where,
				whereArgs, null, null, sortOrder);

		return result;
	}
	
	/**
	 * Looks up one cloud file by id and user id and converts the first matching row with
	 * fromCursor. Returns null for empty arguments, no match or an error, and closes the cursor in
	 * finally.
	 */
	public final synchronized CloudPhotoItem findByCloudFileId(CacheDatabase cacheDatabase,
			String cloudFileId, String cloudUserId, ActivityHost host) {
		CloudPhotoItem result = null;
		
		if (null == cacheDatabase || TextUtils.isEmpty(cloudFileId) 
				|| TextUtils.isEmpty(cloudUserId)) {
			return result;
		}
		
		SQLiteDatabase database = CacheDatabase.getWritableDb();
		if (null == database) {
			return result;
		}
		
		String whereClause = "cloud_file_id=? AND cloud_user_id=?";
		String[] whereArgs =  new String[]{cloudFileId, cloudUserId};
		
		Cursor cursor = null;
		
		try {
			cursor = database.query(tableName, COLUMNS, whereClause,
					whereArgs, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					result = fromCursor(cursor, host);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MediaUtils.closeQuietly(cursor);
		}
		return result;
	}
	/**
	 * 通过key得到screenpath
	 * */
	public final synchronized String getScreenPath(CacheDatabase cacheDatabase,
			String key, String cloudUserId){
		// Returns screen_path of the first row matching cloud_file_id and cloud_user_id, or null
		// when none matches or the query fails. Unlike getThumbPath and getPath, it does not
		// reject an empty key or user id up front.
		String result = null;

		if (null == cacheDatabase ) {
			return result;
		}
		
		SQLiteDatabase database = CacheDatabase.getWritableDb();
		if (null == database) {
			return result;
		}
		
		String whereClause = "cloud_file_id=? AND cloud_user_id=?";
		
		String[] whereArgs =  new String[]{key, cloudUserId};
		Cursor cursor = null;
		
		try {
			cursor = database.query(tableName, 
					new String[]{"screen_path"}, 
					whereClause, whereArgs, null, null, null);
			
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = cursor.getString(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}
	
	/**
	 * Returns thumb_path for the given user's cloud file, or null for empty arguments, no row or a
	 * query error; updateThumbPath writes this column.
	 */
	public final synchronized String getThumbPath(CacheDatabase cacheDatabase,
			String cloudFileId, String cloudUserId) {
		String result = null;
		
		if (null == cacheDatabase || TextUtils.isEmpty(cloudFileId) 
				|| TextUtils.isEmpty(cloudUserId)) {
			return result;
		}
		
		SQLiteDatabase database = CacheDatabase.getWritableDb();
		if (null == database) {
			return result;
		}
		
		String whereClause = "cloud_file_id=? AND cloud_user_id=?";
		
		String[] whereArgs =  new String[]{cloudFileId, cloudUserId};
		Cursor cursor = null;
		
		try {
			cursor = database.query(tableName, 
					new String[]{"thumb_path"}, 
					whereClause, whereArgs, null, null, null);
			
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = cursor.getString(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Performs the same lookup as getThumbPath but reads the path column, which updatePath writes.
	 */
	public final synchronized String getPath(CacheDatabase cacheDatabase,
			String cloudFileId, String cloudUserId) {
		String result = null;
		
		if (null == cacheDatabase || TextUtils.isEmpty(cloudFileId) 
				|| TextUtils.isEmpty(cloudUserId)) {
			return result;
		}
		
		SQLiteDatabase database = CacheDatabase.getWritableDb();
		if (null == database) {
			return result;
		}
		
		String whereClause = "cloud_file_id=? AND cloud_user_id=?";
		
		String[] whereArgs =  new String[]{cloudFileId, cloudUserId};
		Cursor cursor = null;
		
		try {
			cursor = database.query(tableName, 
					new String[]{"path"}, 
					whereClause, whereArgs, null, null, null);
			
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = cursor.getString(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Creates the table with columns in the exact order of COLUMNS. _id autoincrements and no key
	 * is declared unique, so insert relies on exists() to avoid duplicate rows. favor is declared
	 * BOOLEAN, which SQLite holds as an integer.
	 */
	public final void  createTable(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE " + tableName + "("
				+ "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "cloud_file_id" + " TEXT,"
				+ "name" + " TEXT,"
				+ "cloud_id" + " TEXT,"
				+ "cloud_type" + " TEXT,"
				+ "cloud_user_id" + " TEXT,"
				+ "local_file_md5" + " TEXT,"
				+ "thumb_path" + " TEXT,"
				+ "path" + " TEXT,"
				+ "mime_type" + " TEXT,"
				+ "width" + " INTEGER,"
				+ "height" + " INTEGER,"
				+ "file_size" + " INTEGER,"
				+ "modify_time" + " INTEGER,"
				+ "taken_time" + " INTEGER,"
				+ "latitude" + " DOUBLE,"
				+ "longitude" + " DOUBLE,"
				+ "favor" + " BOOLEAN,"
				+ "local_media_id" + " TEXT,"
				+ "file_type" + " TEXT,"
				+ "screen_path" + " TEXT,"
				+ "orientation" + " INTEGER,"
				+ "order_time" + " INTEGER,"
				+ "share_from_id" + " TEXT,"
				+ "share_from_name" + " TEXT,"
				+ "share_from_permission" + " TEXT,"
				+ "duration" + " INTEGER"
				+ ")");
	}
	
	/**
	 * Keeps the table only for versions listed in constants and otherwise drops and recreates it,
	 * losing all cached rows. Any version of 5 or above is first clamped to 5. Example: version 7
	 * becomes 5, matches, and the table survives; version 4 matches nothing, so DROP and
	 * createTable run.
	 */
	public final void upgrade(SQLiteDatabase database, int version) {
		
		if (version >= 5) {
			version = 5;
		}
		
		int[] constants = new int[] { 5 };
		
		boolean doDestructive = true;
		
		for (int constant : constants) {
			if (constant == version) {
				doDestructive = false;
				break;
			}
		}
		
		if (doDestructive) {
			database.execSQL("DROP TABLE IF EXISTS " + tableName);
			createTable(database);
		}
		
	}
	
	/**
	 * Deletes the item's rows using the same key choice as updateName, cloud keys for a
	 * CloudPhotoItem and local_media_id otherwise, and returns the count deleted.
	 */
	public final synchronized int deleteFile(CacheDatabase database, PhotoItem item) {
		int result = 0;
		
		if (database == null || item == null) {
			return result;
		}
		
		SQLiteDatabase sqLiteDatabase = CacheDatabase.getWritableDb();
		if (sqLiteDatabase == null) {
			return result;
		}
		
		String whereClause = null;
		String[] whereArgs = null;
		if (item instanceof CloudPhotoItem) {
			whereClause = "cloud_file_id=? AND cloud_type =? AND cloud_user_id=?";
			whereArgs = new String[] {item.url, item.name, item.localPath};
		} else {
			whereClause = "local_media_id=?";
			whereArgs = new String[] { String.valueOf(item.uploadTime) };
		}
		
		result = sqLiteDatabase.delete(tableName, whereClause, whereArgs);
		
		return result;
	}
	
	/**
	 * Deletes, in one transaction, the rows of each non-null item whose rotation is 1, matched by
	 * cloud_file_id and cloud_user_id only. An exception is printed and rolls back the whole
	 * batch, and no count is returned.
	 */
	public final synchronized void  deleteAll(
			CacheDatabase cacheDatabase, List<PhotoItem> items) {

		if (null == cacheDatabase || null == items) {
			return;
		}

		SQLiteDatabase database = CacheDatabase.getWritableDb();
		if (null == database) {
			return;
		}

		database.beginTransaction();
		try {
			for (PhotoItem item : items) {
				if (null != item && 1 == item.rotation) {
					String whereClause = "cloud_file_id=? AND cloud_user_id=?";
					String[] whereArgs =  new String[]{item.url, item.localPath};
					
					database.delete(tableName, whereClause, whereArgs);
				}
			}

			database.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}
	
	/**
	 * Removes every file of one account; an empty cloud type or user id does nothing. Errors from
	 * the delete are printed and ignored.
	 */
	public final synchronized void deleteByCloudType(
			CacheDatabase cacheDatabase, String cloudType, String cloudUserId) {
		
		if (null == cacheDatabase || TextUtils.isEmpty(cloudType) || TextUtils.isEmpty(cloudUserId)) {
			return;
		}
		
		SQLiteDatabase database = CacheDatabase.getWritableDb();
		if (null == database) {
			return;
		}


		String whereClause = "cloud_type=? AND cloud_user_id=?";
		String[] whereArgs =  new String[]{cloudType, cloudUserId};
		try {
			database.delete(tableName, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes rows matching all three cloud keys and returns the count; empty but non-null strings
	 * are still used as keys.
	 */
	public final synchronized int deleteByKey(
			CacheDatabase cacheDatabase, String cloudFileId, String cloudType, String cloudUserId) {

		int result = 0;

		if (null == cacheDatabase) {
			return result;
		}

		SQLiteDatabase database = CacheDatabase.getWritableDb();
		if (null == database) {
			return result;
		}

		String whereClause = null;
		String[] whereArgs = null;
		// If any key is null, nothing is deleted and 0 is returned.
		if (cloudFileId != null && cloudType != null && cloudUserId != null) {
			whereClause = "cloud_file_id=? AND cloud_type =? AND cloud_user_id=?";
			whereArgs = new String[] { cloudFileId, cloudType, cloudUserId };

		} else {
			return result;
		}

		result = database.delete(tableName, whereClause, whereArgs);

		return result;

	}
	
	/**
	 * Writes orientation for one cloud file and returns true only when exactly one row changed. No
	 * match, several matches (which are all updated) or an exception give false.
	 */
	public final synchronized boolean updateOrientation(
			CacheDatabase cacheDatabase, String cloudFileId, String cloudUserId,
			int orientation) {
		boolean result = false;
		
		if (null == cacheDatabase || TextUtils.isEmpty(cloudFileId) 
				 || TextUtils.isEmpty(cloudUserId)) {
			return result;
		}
		
		SQLiteDatabase database = CacheDatabase.getWritableDb();
		if (null == database) {
			return result;
		}
		
		String whereClause = "cloud_file_id=? AND cloud_user_id=?";
		String[] whereArgs =  new String[]{cloudFileId, cloudUserId};
		
		ContentValues values = new ContentValues();
		values.put("orientation", orientation);
		
		try {
			result = (1 == database.update(tableName, values, whereClause,
					whereArgs));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Follows the same rule as updateOrientation for the screen_path column: true only when
	 * exactly one row was updated.
	 */
	public final synchronized boolean updateScreenPath(
			CacheDatabase cacheDatabase, String cloudFileId, String cloudUserId,
			String screenPath) {
		boolean result = false;

		if (null == cacheDatabase || TextUtils.isEmpty(cloudFileId)
				|| TextUtils.isEmpty(cloudUserId)) {
			return result;
		}

		SQLiteDatabase database = CacheDatabase.getWritableDb();
		if (null == database) {
			return result;
		}

		String whereClause = "cloud_file_id=? AND cloud_user_id=?";
		String[] whereArgs = new String[] { cloudFileId, cloudUserId };

		ContentValues values = new ContentValues();
		values.put("screen_path", screenPath);

		try {
			result = (1 == database.update(tableName, values, whereClause,
					whereArgs));
		} catch (Exception e) {

			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Follows the same rule as updateOrientation for thumb_path, which getThumbPath reads back.
	 */
	public final synchronized boolean updateThumbPath(
			CacheDatabase cacheDatabase, String cloudFileId, String cloudUserId,
			String thumbPath) {
		
		boolean result = false;
		
		if (null == cacheDatabase || TextUtils.isEmpty(cloudFileId) 
				|| TextUtils.isEmpty(cloudUserId)) {
			return result;
		}
		
		SQLiteDatabase database = CacheDatabase.getWritableDb();
		if (null == database) {
			return result;
		}

		String whereClause = "cloud_file_id=? AND cloud_user_id=?";
		String[] whereArgs =  new String[]{cloudFileId, cloudUserId};

		ContentValues values = new ContentValues();
		values.put("thumb_path", thumbPath);
		
		try {
			result = (1 == database.update(tableName, values, whereClause,
					whereArgs));
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		
		return result;
	}
	
	/**
	 * Follows the same rule as updateOrientation for the path column, which getPath reads back.
	 */
	public final synchronized boolean updatePath(
			CacheDatabase cacheDatabase, String cloudFileId, String cloudUserId,
			String path) {	boolean result = false;
			
			if (null == cacheDatabase || TextUtils.isEmpty(cloudFileId) 
					|| TextUtils.isEmpty(cloudUserId)) {
				return result;
			}
			
			SQLiteDatabase database = CacheDatabase.getWritableDb();
			if (null == database) {
				return result;
			}

			String whereClause = "cloud_file_id=? AND cloud_user_id=?";
			String[] whereArgs =  new String[]{cloudFileId, cloudUserId};
			
			ContentValues values = new ContentValues();
			values.put("path", path);
			
			try {
				result = (1 == database.update(tableName, values, whereClause,
						whereArgs));
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		
		
		return result;
	}

	/**
	 * The constant names match, in upper case, the file_type strings the queries here filter on:
	 * photo, video, audio and other.
	 */
	public enum FILE_TYPE {
			PHOTO, VIDEO, AUDIO, OTHER
	}

	public enum SYNC_STATUS {
			ADD, DELETE, UNKNOWN, END 
	}
}
