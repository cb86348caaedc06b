/*
 * Video backed by one MediaStore video row, identified by id, with the same caching pattern as
 * photos. A frame grabbed by VideoFrameLoader is resized and stored in CloudImageCache per id.
 * loadTexture turns a fresh frame into a cached ETC1 texture and records failures so later calls
 * skip decoding. reload fills the fields, including duration, from the row. deleteFiles also drops
 * the item from the host's media store. loadItems offers no region fetcher.
 */
package com.arcsoft.PhotoJourni.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import com.arcsoft.PhotoJourni.thumbcache.VideoFrameLoader;

import java.io.File;

public class LocalVideoItem extends ThumbnailItem {
	private static final String TAG4 = LocalVideoItem.class
			.getSimpleName();

	public LocalVideoItem(ActivityHost context) {
		super(context);
	}

	/**
	 * The frame's own size overwrites previewWidth and previewHeight before resizing; reqWidth and
	 * reqHeight are only checked for being positive.
	 */
	private Bitmap decodeFrame(int reqWidth, int reqHeight) {
		if (reqWidth <= 0 || reqHeight <= 0)
			return null;
		Bitmap bm = VideoFrameLoader.loadFrame(filePath);

		if (null != bm) {
			previewWidth = bm.getWidth();
			previewHeight = bm.getHeight();
			return AppImageSettings.resizeBitmap(bm, cameraHolder.cloud);
		}
		return null;
	}

	@Override
	public final int deleteFiles(ActivityHost context, int operation) {
		// Removal from the host media store is not added to the returned count, and neither is the
		// file deletion.
		if (id <= 0) {
			return 0;
		}
		int count = 0;
		count += host.getContext().getContentResolver()
				.delete(VIDEO_URI, 
						MediaStore.Video.VideoColumns._ID + "=?",
						new String[] { String.valueOf(id) });
		new File(filePath).delete();

		if (host.getMediaStore().isCached(this)) {
			host.getMediaStore().removeItem(this);
		}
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
			bm = decodeFrame(reqWidth, reqHeight);
			CloudImageCache.getInstance().putLocalBitmap(
					CacheDatabase.getInstance(), id, bm);
		}
		return bm;
	}

	/**
	 * Index 11 is duration and index 12 is resolution. The Jelly Bean query in reload appends
	 * image WIDTH and HEIGHT at 13 and 14, which are never read.
	 */
	public static final String[] PROJECTION_COLUMNS = new String[] {
			MediaStore.Video.VideoColumns._ID, // 0
			MediaStore.Video.VideoColumns.DATA, // 1
			MediaStore.Video.VideoColumns.DATE_MODIFIED, 
			MediaStore.Video.VideoColumns.MIME_TYPE, // 3
			MediaStore.Video.VideoColumns.BUCKET_ID, // 4
			MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, // 5
			MediaStore.Video.VideoColumns.LATITUDE, 
			MediaStore.Video.VideoColumns.LONGITUDE, 
			MediaStore.Video.VideoColumns.DATE_TAKEN, // 8
			MediaStore.Video.VideoColumns.TITLE, // 9
			MediaStore.Video.VideoColumns.SIZE, // 10
			MediaStore.Video.VideoColumns.DURATION, // 11
			MediaStore.Video.VideoColumns.RESOLUTION }; // 12

	@Override
	public final Fetcher<Bitmap> loadThumbs(int type) {
		return new VideoThumbnailRequest(host, mediaKey, type,
				filePath);
	}

	@Override
	public final Fetcher<RegionDecoder> loadItems() {
		return null;
	}

	@Override
	public final TextureInfo loadTexture(int reqWidth, int reqHeight) {
		TextureInfo textureInfo;
		textureInfo = CloudImageCache.getInstance().getLocalTexture(
				CacheDatabase.getInstance(), id);
		// Unlike photos, the cached size is copied only when both texture sides are non-positive,
		// so a size set earlier is kept.
		if (null != textureInfo && (textureWidth <= 0 && textureHeight <= 0)) {
			textureWidth = textureInfo.width;
			textureHeight = textureInfo.height;
		}
		if (null == textureInfo) {
			// a state of 1 marks an earlier failed decode
			if (CloudImageCache.getInstance().getLocalFlag(
					CacheDatabase.getInstance(), id) == 1) {
				loadState = 1;
			} else {
				// Decodes a fresh frame directly, so the bitmap cache is neither read nor filled
				// here.
				Bitmap bm = decodeFrame(reqWidth, reqHeight);
				if (null != bm) {
					int w = bm.getWidth();
					int h = bm.getHeight();
					textureWidth = w;
					textureHeight = h;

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
					// above reads it on later calls.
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
		final String whereClause = MediaStore.Video.VideoColumns._ID + "=?";
		final String[] whereArgs = new String[] { String.valueOf(id) };
		// The query runs outside the try, so its exceptions propagate, while any failure reading
		// the row returns false with the cursor closed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			cursor=resolver.query(VIDEO_URI, 
					new String[] { MediaStore.Video.VideoColumns._ID, // 0
							MediaStore.Video.VideoColumns.DATA, // 1
							MediaStore.Video.VideoColumns.DATE_MODIFIED, 
							MediaStore.Video.VideoColumns.MIME_TYPE, // 3
							MediaStore.Video.VideoColumns.BUCKET_ID, // 4
							MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, // 5
							MediaStore.Video.VideoColumns.LATITUDE, 
							MediaStore.Video.VideoColumns.LONGITUDE, 
							MediaStore.Video.VideoColumns.DATE_TAKEN, // 8
							MediaStore.Video.VideoColumns.TITLE, // 9
							MediaStore.Video.VideoColumns.SIZE, // 10
							MediaStore.Video.VideoColumns.DURATION, // 11
							MediaStore.Video.VideoColumns.RESOLUTION,
							MediaStore.Images.ImageColumns.WIDTH,
							MediaStore.Images.ImageColumns.HEIGHT}, whereClause, whereArgs, null);
		} else {
			cursor = resolver.query(VIDEO_URI, 
					PROJECTION_COLUMNS, 
					whereClause, whereArgs, null);
		}
		try {
			if (cursor != null && cursor.moveToFirst()) {
				id =cursor.getLong(0);
				groupId = filePath =cursor.getString(1);
				modifiedTime =cursor.getLong(2);
				groupName =cursor.getString(3);
				// Duration is read as an int from column 11.
				duration = cursor.getInt(11);
				latitude= cursor.getDouble(6);
				longitude = cursor.getDouble(7);
				dateTaken = cursor.getLong(8);
				displayName = cursor.getString(9);
				size =cursor.getLong(10);
				
				if (dateTaken > 0) {
					dateAdded = dateTaken;
				} else if (modifiedTime > 0) {
					// date_modified is in seconds
					dateAdded = modifiedTime * 1000L;
				}
				// The preview size is not taken from the row here; decodeFrame sets it from the
				// grabbed frame.
				type = mimeType = "video";
				mediaKey = "local/" + id;
				enabled = true;
				mediaKind = 1;
				locationName = TagFileDao.getInstance()
						.getLocationTagName(CacheDatabase.getInstance(),
								this);
				favorite =TagFileDao.getInstance().isFavor(
						CacheDatabase.getInstance(), this);
				result = true;
			}
		} catch (Exception e1) {
			return false;
		} finally {
			MediaUtils.closeQuietly(cursor);
		}
		return result;
	}



	@Override
	public final boolean exists() {
		// Checks only that the MediaStore row exists, not the file. A failure reading the cursor
		// gives false, but query exceptions propagate.
		if (id <= 0) {
			return false;
		}
		final ContentResolver resolver = host.getContext().getContentResolver();
		boolean result = false;
		Cursor cursor = resolver.query(VIDEO_URI, 
				new String[] { MediaStore.Video.VideoColumns._ID },
				MediaStore.Video.VideoColumns._ID + "=?",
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
