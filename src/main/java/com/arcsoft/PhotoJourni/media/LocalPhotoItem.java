/*
 * Photo backed by one MediaStore images row, identified by id. reload fills the fields from that
 * row and from the tag DAO. getThumbnailBitmap checks a per-id bitmap cache in CloudImageCache
 * before decoding a downsampled copy of the file. loadTexture builds on that bitmap to make and
 * cache an ETC1 texture, and it records decode failures so later calls skip decoding. deleteFiles
 * removes the row, the file, the tag rows and the cache entries. Most methods do nothing useful
 * until id is positive.
 */
package com.arcsoft.PhotoJourni.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.opengl.ETC1Util;
import android.os.Build;
import android.provider.MediaStore;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.util.AppImageSettings;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudImageCache;
import com.arcsoft.PhotoJourni.cloud.TagFileDao;
import com.arcsoft.PhotoJourni.cloud.TextureInfo;
import com.arcsoft.PhotoJourni.thumbcache.Fetcher;
import com.arcsoft.PhotoJourni.thumbcache.RegionDecoder;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

import java.io.File;

public class LocalPhotoItem extends ThumbnailItem {
	final static String TAG3 = LocalPhotoItem.class.getSimpleName();
	public LocalPhotoItem(ActivityHost context) {
		super(context);
	}

	/**
	 * The sample size is the ceiling of the larger preview side over reqWidth, and reqHeight is
	 * only checked for being positive. For example, a 4000x3000 preview with reqWidth 512 gives
	 * (4000+511)/512 = 8. With both preview sides at 0 the result is 0, which BitmapFactory treats
	 * as 1. An OutOfMemoryError yields null.
	 */
	private Bitmap decodeSampled(int reqWidth, int reqHeight) {
		if (reqWidth <= 0 || reqHeight <= 0)
			return null;
		Bitmap bm = null;
		int size = Math.max(previewWidth, previewHeight);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = (size + reqWidth - 1) / reqWidth;
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPreferredConfig = AppImageSettings.BITMAP_CONFIG;
		try {
			bm = BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bm;
	}

	@Override
	public final int deleteFiles(ActivityHost context, int operation) {
		// The returned count sums the MediaStore rows, tag rows and cache rows deleted. Whether
		// the file on disk was removed is not counted.
		if (id <= 0) {
			return 0;
		}
		int count = 0;
		count += host.getContext().getContentResolver().delete(IMAGE_URI,
				MediaStore.Images.ImageColumns._ID + "=?",
				new String[] { String.valueOf(id) });
		new File(filePath).delete();
		count += TagFileDao.getInstance().deleteByLocalFileId(
				CacheDatabase.getInstance(), id);
		count += CloudImageCache.getInstance().deleteLocal(
				CacheDatabase.getInstance(), id);
		return count;
	}

	@Override
	public final Bitmap getThumbnailBitmap(int reqWidth, int reqHeight) {
		// Cached per id. On a miss, the decode result is passed to putLocalBitmap even when it is
		// null.
		Bitmap bm = CloudImageCache.getInstance().getLocalBitmap(
				CacheDatabase.getInstance(), id);
		if (null == bm) {
			bm = decodeSampled(reqWidth, reqHeight);
			CloudImageCache.getInstance().putLocalBitmap(
					CacheDatabase.getInstance(), id, bm);
		}
		return bm;
	}

	/**
	 * reload reads columns by position, so this order must match its indices: 0 id, 1 path, 2
	 * modified time, 3 mime type, 6 and 7 latitude and longitude, 8 date taken, 9 title, 10 size,
	 * 11 orientation.
	 */
	public static final String[] PROJECTION_COLUMNS = new String[] {
			MediaStore.Images.ImageColumns._ID, // 0
			MediaStore.Images.ImageColumns.DATA, // 1
			MediaStore.Images.ImageColumns.DATE_MODIFIED, // 2
			MediaStore.Images.ImageColumns.MIME_TYPE, 
			MediaStore.Images.ImageColumns.BUCKET_ID,
			MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, 
			MediaStore.Images.ImageColumns.LATITUDE, // 6
			MediaStore.Images.ImageColumns.LONGITUDE, 
			MediaStore.Images.ImageColumns.DATE_TAKEN,
			MediaStore.Images.ImageColumns.TITLE, // 9
			MediaStore.Images.ImageColumns.SIZE, 
			MediaStore.Images.ImageColumns.ORIENTATION, // 11
	};

	@Override
	public final Fetcher<RegionDecoder> loadItems() {
		return new FileBitmapFetcher(filePath);
	}

	@Override
	public final Fetcher<Bitmap> loadThumbs(int type) {
		// Type 3 or a bmp mime type uses the path-mode request, which has no item and so skips the
		// item's bitmap cache. Other types use the item-mode request, which tries
		// getThumbnailBitmap first.
		if (type == 3
				|| mimeType.contains("bmp")) {

			return new PhotoImageRequest(host, mediaKey, type,
					filePath);
		} else {
			return new PhotoImageRequest(type, this);
		}
	}

	@Override
	public final TextureInfo loadTexture(int reqWidth, int reqHeight) {
		TextureInfo textureInfo;
		textureInfo = CloudImageCache.getInstance().getLocalTexture(
				CacheDatabase.getInstance(), id);
		// On a cache hit, the stored width and height always replace the current texture size.
		if (textureInfo != null) {
			textureWidth = textureInfo.width;
			textureHeight = textureInfo.height;
		}
		if (null == textureInfo) {
			// a state of 1 marks an earlier failed decode
			if (CloudImageCache.getInstance().getLocalFlag(
					CacheDatabase.getInstance(), id) == 1) {
				loadState = 1;
			} else {
				// Goes through getThumbnailBitmap, so this decode also fills the bitmap cache.
				Bitmap bm = getThumbnailBitmap(reqWidth, reqHeight);
				if (null != bm) {
					int w = bm.getWidth();
					int h = bm.getHeight();
					textureWidth = w;
					textureHeight = h;

					// The recorded size is that of the bitmap before fitToFrame. Only the fitted
					// copy is recycled, because bm was handed to the bitmap cache.
					Bitmap bi = fitToFrame(bm);
					if (bi != null) {
						ETC1Util.ETC1Texture tex = MediaUtils
								.toEtc1Texture(bi);
						if (tex != null) {

							java.nio.ByteBuffer data = tex.getData();
							textureInfo = new TextureInfo();
							textureInfo.texture = tex;
							textureInfo.width = w;
							textureInfo.height = h;
							CloudImageCache.getInstance().putLocalTexture(
									CacheDatabase.getInstance(), id,
									textureInfo);
							// Rewinds the texture buffer after caching, so later reads start at
							// offset 0.
							data.position(0);
						}
						bi.recycle();
					}
				} else {
					// The failure is recorded through markLocalFlag, and the getLocalFlag check
					// above reads it on later calls to skip decoding.
					loadState = 1;
					CloudImageCache.getInstance().markLocalFlag(
							CacheDatabase.getInstance(), id);
				}
			}
		}
		return textureInfo;
	}

	@Override
	public final boolean reload() {
		if (id <= 0) {
			return false;
		}
		final ContentResolver resolver = host.getContext().getContentResolver();
		Cursor cursor = null;
		boolean result = false;
		final String whereClause = MediaStore.Images.ImageColumns._ID + "=?";
		final String[] whereArgs = new String[] { String.valueOf(id) };
		try {
			// On Jelly Bean and later, WIDTH and HEIGHT are appended at indices 12 and 13, which
			// are read below only under the same check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				cursor = resolver.query(IMAGE_URI, 
						new String[] { MediaStore.Images.ImageColumns._ID, // 0
								MediaStore.Images.ImageColumns.DATA, // 1
								MediaStore.Images.ImageColumns.DATE_MODIFIED, // 2
								MediaStore.Images.ImageColumns.MIME_TYPE, // 3
								MediaStore.Images.ImageColumns.BUCKET_ID, // 4
								MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, // 5
								MediaStore.Images.ImageColumns.LATITUDE, // 6
								MediaStore.Images.ImageColumns.LONGITUDE, // 7
								MediaStore.Images.ImageColumns.DATE_TAKEN, // 8
								MediaStore.Images.ImageColumns.TITLE, // 9
								MediaStore.Images.ImageColumns.SIZE, // 10
								MediaStore.Images.ImageColumns.ORIENTATION, // 11
								MediaStore.Images.ImageColumns.WIDTH,
								MediaStore.Images.ImageColumns.HEIGHT}, whereClause, whereArgs, null);
			} else {
				cursor = resolver.query(IMAGE_URI, 
						PROJECTION_COLUMNS, 
						whereClause, whereArgs, null);
			}
			if (cursor != null && cursor.moveToFirst()) {
				id =cursor.getLong(0);
				// groupId and filePath both take the DATA path. groupName takes column 3, the
				// MIME_TYPE column in both projections.
				groupId = filePath =cursor.getString(1);
				modifiedTime =cursor.getLong(2);
				groupName =cursor.getString(3);
				orientation= cursor.getInt(11);
				latitude= cursor.getDouble(6);
				longitude =cursor.getDouble(7);
				dateTaken =cursor.getLong(8);
				displayName = cursor.getString(9);
				size = cursor.getLong(10);
				// date_taken is already in milliseconds, e.g. 1,500,000,000 s of date_modified
				// becomes 1,500,000,000,000 ms. If both are 0, dateAdded keeps its old value.
				if (dateTaken > 0) {
					dateAdded = dateTaken;
				} else if (modifiedTime > 0) {
					// date_modified is in seconds
					dateAdded = modifiedTime * 1000L;
				}
				type = mimeType = "photo";
				mediaKind = 1;
				mediaKey = "local/" + id;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					previewWidth= cursor.getInt(12);
					previewHeight = cursor.getInt(13);
				}
				// The file is probed only when both sides are non-positive; for example, width 0
				// with height 100 keeps those values.
				if (previewWidth <= 0 && previewHeight <= 0) {
					Point p = MediaUtils.getImageSize(filePath);
					if (p != null) {
						previewWidth = p.x;
						previewHeight = p.y;
					}
				}
				// Both DAO lookups receive this item, so id and filePath must already be set
				// above.
				locationName = TagFileDao.getInstance()
						.getLocationTagName(CacheDatabase.getInstance(),
								this);
				favorite =TagFileDao.getInstance().isFavor(
						CacheDatabase.getInstance(), this);
				result = true;
			}
		} finally {
			// There is no catch here, so a query or read exception propagates after the cursor is
			// closed.
			MediaUtils.closeQuietly(cursor);
		}
		return result;
	}

	@Override
	public final boolean exists() {
		// Checks only that the MediaStore row exists, not the file on disk. The query runs outside
		// the try, so its exceptions propagate, while a failure reading the cursor gives false.
		if (id <= 0) {
			return false;
		}
		final ContentResolver resolver = host.getContext().getContentResolver();
		boolean result = false;
		Cursor cursor = resolver.query(IMAGE_URI, 
				new String[] { MediaStore.Images.ImageColumns._ID },
				MediaStore.Images.ImageColumns._ID + "=?",
				new String[] { String.valueOf(id) }, null);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = true;
				}
			}
		} catch (Exception e) {
			// an unreadable cursor counts as missing
		} finally {
			MediaUtils.closeQuietly(cursor);
		}
		return result;
	}
}
