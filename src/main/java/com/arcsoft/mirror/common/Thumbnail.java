package com.arcsoft.mirror.common;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The newest picture or clip of the camera folder, as shown on the thumbnail button.
 */
public final class Thumbnail {
	private final Uri uri;
	private final Bitmap bitmap;

	public Thumbnail(Uri uri, Bitmap bitmap, int orientation) {
		this.uri = uri;
		this.bitmap = rotate(bitmap, orientation);
	}

	public final Uri getUri() {
		return uri;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	private static Bitmap rotate(Bitmap bitmap, int orientation) {
		if (orientation == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.setRotate(orientation, bitmap.getWidth() * 0.5f, bitmap.getHeight() * 0.5f);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/**
	 * Decodes the JPEG at 1/sampleSize; null when it can't be decoded.
	 */
	public static Thumbnail create(byte[] jpeg, int orientation, int sampleSize, Uri uri) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
		return bitmap == null ? null : new Thumbnail(uri, bitmap, orientation);
	}

	/**
	 * A frame of the clip scaled to the given width; null when the clip can't be read.
	 */
	public static Bitmap createVideoThumbnail(String path, int targetWidth) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			bitmap = retriever.getFrameAtTime(-1);
		} catch (RuntimeException e) {
			// not a clip that can be read
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// nothing to release
			}
		}
		if (bitmap == null || targetWidth <= 0) {
			return bitmap;
		}
		int width = bitmap.getWidth();
		if (width > targetWidth) {
			int height = Math.round(bitmap.getHeight() * (float) targetWidth / width);
			bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, height, true);
		}
		return bitmap;
	}

	/**
	 * The newest picture or clip in the camera folder, whichever was taken last.
	 */
	public static Thumbnail getLastThumbnail(ContentResolver resolver) {
		long[] image = lastItem(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Images.ImageColumns.ORIENTATION);
		long[] video = lastItem(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
		Bitmap bitmap = null;
		Uri uri = null;
		int orientation = 0;
		if (image != null && (video == null || image[1] >= video[1])) {
			bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, image[0],
					MediaStore.Images.Thumbnails.MINI_KIND, null);
			uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image[0]);
			orientation = (int) image[2];
		} else if (video != null) {
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, video[0],
					MediaStore.Video.Thumbnails.MINI_KIND, null);
			uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video[0]);
		}
		return bitmap == null ? null : new Thumbnail(uri, bitmap, orientation);
	}

	/**
	 * Id, date taken and orientation of the newest item of the table in the camera folder.
	 */
	private static long[] lastItem(ContentResolver resolver, Uri table, String orientationColumn) {
		String[] projection = orientationColumn == null
				? new String[] { "_id", "datetaken" }
				: new String[] { "_id", "datetaken", orientationColumn };
		Cursor cursor = null;
		try {
			cursor = resolver.query(table, projection, "bucket_id=?",
					new String[] { String.valueOf(MediaStoreWriter.directory.toLowerCase().hashCode()) },
					"datetaken DESC,_id DESC");
			if (cursor != null && cursor.moveToFirst()) {
				return new long[] { cursor.getLong(0), cursor.getLong(1),
						orientationColumn == null ? 0 : cursor.getLong(2) };
			}
		} catch (RuntimeException e) {
			// no media store to ask
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
