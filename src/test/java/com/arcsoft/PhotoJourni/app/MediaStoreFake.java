/*
 * Stands in for the media store's provider, holding every file in one in-memory SQLite table.
 * install creates the table and registers the provider under MediaStore.AUTHORITY, and it must run
 * before any query. addPhoto writes a real JPEG and inserts its row. query, delete and update
 * share one where-clause builder, which narrows the table by the URI's images or video path and
 * then by the caller's selection. insert fills in media type and bucket the same way addPhoto
 * does, so rows from either path group into the same folders.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;

/**
 * Test helper: the device's media store as one SQLite table of files, which runs the queries the
 * browser sends (images, video and files views, by selection).
 */
public class MediaStoreFake extends ContentProvider {
	/**
	 * Shared by every provider instance; install replaces it with a fresh empty database, so rows
	 * from an earlier test do not carry over.
	 */
	static SQLiteDatabase db;

	/** Registers the fake under the media store's authority, empty. */
	public static void install() {
		// SQLiteDatabase.create(null) gives an in-memory database that exists only as long as this
		// handle.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
				+ " title TEXT, bucket_id INTEGER, bucket_display_name TEXT, media_type INTEGER, mime_type TEXT,"
				+ " datetaken INTEGER, date_added INTEGER, date_modified INTEGER, orientation INTEGER DEFAULT 0,"
				+ " latitude REAL DEFAULT 0, longitude REAL DEFAULT 0, _size INTEGER, width INTEGER, height INTEGER,"
				+ " duration INTEGER DEFAULT 0, description TEXT)");
		Robolectric.setupContentProvider(MediaStoreFake.class, MediaStore.AUTHORITY);
	}

	/** Writes a small coloured JPEG into the folder and lists it as a photo taken at the time. */
	public static long addPhoto(File folder, String name, int color, long taken) throws Exception {
		// Parent folders are created first, because FileOutputStream fails on a missing directory.
		folder.mkdirs();
		File file = new File(folder, name);
		// The pixels are 64 by 48, which matches the width and height stored in the row below.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ContentValues values = new ContentValues();
		values.put("_data", file.getPath());
		values.put("_display_name", name);
		values.put("title", name);
		// The bucket id is the hash of the lowercased folder path; insert computes it the same
		// way, so both land in the same bucket for the same folder.
		values.put("bucket_id", folder.getPath().toLowerCase().hashCode());
		values.put("bucket_display_name", folder.getName());
		values.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
		values.put("mime_type", "image/jpeg");
		values.put("datetaken", taken);
		// datetaken is kept in milliseconds, while date_added and date_modified are in seconds;
		// for example, 1500000000000 becomes 1500000000.
		values.put("date_added", taken / 1000);
		values.put("date_modified", taken / 1000);
		values.put("_size", file.length());
		values.put("width", 64);
		values.put("height", 48);
		// Returns the new row id that SQLite assigns.
		return db.insert("files", null, values);
	}

	static int count() {
		// COUNT(*) always yields one row, so moveToFirst has a row to read.
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM files", null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/** The rows of the uri's view: images and video are the files of that media type. */
	private static String where(Uri uri, String selection) {
		String path = uri.getPath();
		// The clause starts from "1", which is always true, so each later part can be appended
		// with AND. The files view, whose path has neither "/images/" nor "/video/", keeps every
		// row.
		StringBuilder where = new StringBuilder("1");
		// 1 and 3 are MediaStore's image and video media types. For example, an images path with
		// the selection "bucket_id=?" gives "1 AND media_type=1 AND (bucket_id=?)".
		if (path.contains("/images/")) {
			where.append(" AND media_type=1");
		} else if (path.contains("/video/")) {
			where.append(" AND media_type=3");
		}
		// A selection is wrapped in parentheses so that an OR inside it cannot escape the
		// media-type filter; a null or empty selection adds nothing.
		if (selection != null && selection.length() > 0) {
			where.append(" AND (").append(selection).append(")");
		}
		return where.toString();
	}

	@Override
	public boolean onCreate() {
		// Nothing is set up here; the table exists only once install has run.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// A null projection selects all columns. Selection args are bound by rawQuery against the
		// "?" marks in the selection.
		String columns = projection == null ? "*" : String.join(", ", projection);
		return db.rawQuery("SELECT " + columns + " FROM files WHERE " + where(uri, selection)
				+ (order == null ? "" : " ORDER BY " + order), args);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Rows inserted without a media type get 3 under a video URI and 1 otherwise.
		if (!values.containsKey("media_type")) {
			values.put("media_type", uri.getPath().contains("/video/") ? 3 : 1);
		}
		// The bucket is derived from the parent folder of _data only when the caller gave none and
		// a path is present.
		if (!values.containsKey("bucket_id") && values.containsKey("_data")) {
			File folder = new File(values.getAsString("_data")).getParentFile();
			values.put("bucket_id", folder.getPath().toLowerCase().hashCode());
			values.put("bucket_display_name", folder.getName());
		}
		// The returned URI is the caller's URI with the new row id appended.
		return ContentUris.withAppendedId(uri, db.insert("files", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete("files", where(uri, selection), args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update("files", values, where(uri, selection), args);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}
}
