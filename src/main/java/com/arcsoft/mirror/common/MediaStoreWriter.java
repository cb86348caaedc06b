package com.arcsoft.mirror.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the mirror's pictures into the camera folder and registers them with the media store.
 */
public final class MediaStoreWriter {
	public static final String dcim = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DCIM).toString();
	public static final String directory = dcim + "/Camera";

	/** Storage is missing or can't be written. */
	public static final long UNAVAILABLE = -1L;
	/** Storage is being checked. */
	public static final long PREPARING = -2L;
	/** The free space can't be read. */
	public static final long UNKNOWN_SIZE = -3L;

	private MediaStoreWriter() {
	}

	/**
	 * Free bytes in the camera folder, or one of the negative states above.
	 */
	public static long getAvailableSpace() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_CHECKING.equals(state)) {
			return PREPARING;
		}
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			return UNAVAILABLE;
		}
		File dir = new File(directory);
		dir.mkdirs();
		if (!dir.isDirectory() || !dir.canWrite()) {
			return UNAVAILABLE;
		}
		try {
			return dir.getUsableSpace();
		} catch (SecurityException e) {
			return UNKNOWN_SIZE;
		}
	}

	/**
	 * Makes the DCIM folder that computers expect on a camera's storage.
	 */
	public static void flush() {
		new File(dcim, "100ANDRO").mkdirs();
	}

	/**
	 * Writes the JPEG as title.jpg and inserts its row; null when either fails.
	 */
	public static Uri insertImage(ContentResolver resolver, String title, long date,
			Location location, int orientation, byte[] jpeg, int width, int height) {
		String path = directory + "/" + title + ".jpg";
		FileOutputStream out = null;
		try {
			new File(directory).mkdirs();
			out = new FileOutputStream(path);
			out.write(jpeg);
		} catch (IOException e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		ContentValues values = new ContentValues(11);
		values.put(MediaStore.Images.ImageColumns.TITLE, title);
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + ".jpg");
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, date);
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
		values.put(MediaStore.Images.ImageColumns.DATA, path);
		values.put(MediaStore.Images.ImageColumns.SIZE, jpeg.length);
		values.put(MediaStore.Images.ImageColumns.WIDTH, width);
		values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
		if (location != null) {
			values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
			values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
		}
		try {
			return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Throwable th) {
			return null;
		}
	}
}
