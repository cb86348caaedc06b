/*
 * Represents one cloud-hosted photo. It fills its fields from a cloud file detail or from the
 * cached file table, loads bitmaps and ETC1 textures through a database-backed image cache, and
 * sends remote delete and favorite changes. Each remote operation passes a callback object that
 * later reads or writes this item's fields; deleteFiles blocks on lock until DeleteCallback stores
 * result and notifies. Bitmaps follow a fallback chain: the cache, then the file in description,
 * then a sampled decode of albumName, then a sampled decode of groupId rotated by sortIndex.
 * getCloudInfo draws that bitmap into a fixed-size thumbnail, compresses it to ETC1 and stores it
 * back in the cache.
 */
package com.arcsoft.PhotoJourni.media;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.ETC1Util;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.cloud.Callback;
import com.arcsoft.PhotoJourni.cloud.CloudFileProperty;
import com.arcsoft.PhotoJourni.cloud.CloudFileDetail;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.CloudServiceClient;
import com.arcsoft.PhotoJourni.cloud.CloudUtils;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudImageCache;
import com.arcsoft.PhotoJourni.cloud.TextureInfo;
import com.arcsoft.PhotoJourni.cloud.CloudFolderDao;
import com.arcsoft.PhotoJourni.cloud.ItemsInFolderTable;
import com.arcsoft.PhotoJourni.cloud.TagFileDao;
import com.arcsoft.PhotoJourni.cloud.TableFile;
import com.arcsoft.PhotoJourni.thumbcache.DataFlags;
import com.arcsoft.PhotoJourni.thumbcache.Fetcher;
import com.arcsoft.PhotoJourni.thumbcache.RegionDecoder;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.util.AppImageSettings;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

public class CloudPhotoItem extends PhotoItem implements Callback{

	public boolean fromCache = false;
	public float scaleRatio;
	public String cacheKey;
	public boolean loaded2 = false;

	static final String TAG5 = CloudPhotoItem.class.getSimpleName();
	/**
	 * deleteFiles returns this value. DeleteCallback overwrites it only when the cloud call
	 * succeeds, so a failed delete returns whatever value the field already holds.
	 */
	int result = 12;
	/**
	 * Monitor shared with DeleteCallback: deleteFiles waits on it and the callback notifies it.
	 */
	Object lock = new Object();
	
	public CloudPhotoItem(ActivityHost context) {
		super(context);

	}

	@Override
	public final int deleteFiles(ActivityHost context, int hiddenFlag) {

		String fileKey = CloudUtils.getFileKey(this);
		// Holding lock across the request keeps DeleteCallback's notifyAll from running before
		// this thread is inside wait, so the wake-up cannot be missed. The callback must therefore
		// come from another thread. An interrupt returns the current result.
		synchronized (lock) {
			context.getCloudManager().deleteCloudItem(fileKey, url,
					new DeleteCallback (this));
			try {
				lock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	/**
	 * Returns null without decoding anything when either bound is zero or negative. Only maxWidth
	 * sets the sample size; maxHeight only gates entry.
	 */
	private Bitmap decodeBitmap (int maxWidth, int maxHeight) {
		Bitmap bmp = null;
		
		if (maxWidth > 0 && maxHeight > 0) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the bounds of the groupId file to fill a missing preview size, which the
			// last fallback needs for its sample size.
			if (null != groupId
					&& (previewWidth <= 0 
							|| previewHeight <= 0)) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(groupId, options);
				previewWidth = options.outWidth;
				previewHeight = options.outHeight;
			}

			// First choice is the description file, decoded in full with no sampling; on success
			// the width and height fields take the bitmap's size. On OutOfMemoryError, bmp stays
			// null and a GC is requested before the next fallbacks try.
			String localThumb = description;
			if (null != localThumb) {
				try {
					bmp = BitmapFactory.decodeFile(localThumb);
					if (null != bmp) {
						width = bmp.getWidth();
						height = bmp.getHeight();
						if (!"skydrive".equals(name)) {
							"flickr".equals(name);
						}
					}
				} catch (OutOfMemoryError ex) {
					ex.printStackTrace();
					System.gc();
				}
			}

			String localPath = albumName;
			if (null == bmp && null != localPath) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(localPath, options);

				// These locals shadow the width and height fields, so this branch leaves the
				// fields unchanged.
				int width = options.outWidth;
				int height = options.outHeight;
			
				if (width > 0 && height > 0) {
					// Ceiling division makes the longer side fit within maxWidth. For example,
					// 4000x3000 with maxWidth 512 gives (4000+511)/512 = 8, which decodes at about
					// 500x375.
					options.inSampleSize = ((Math.max(width, height) + maxWidth - 1) / maxWidth);
					options.inJustDecodeBounds = false;
					options.inDither = false;
					options.inPreferredConfig = AppImageSettings.BITMAP_CONFIG;
					try {
						bmp = BitmapFactory.decodeFile(localPath, options);
					}catch (OutOfMemoryError e) {
						e.printStackTrace();
					}

				}
			}

			if (null == bmp && null != groupId) {
				// If the preview size is still 0, the sample size is (0+maxWidth-1)/maxWidth = 0,
				// which BitmapFactory treats the same as 1.
				options.inSampleSize = ((Math.max(previewWidth, previewHeight) + maxWidth - 1) / maxWidth);
				options.inJustDecodeBounds = false;
				options.inDither = false;
				options.inPreferredConfig = AppImageSettings.BITMAP_CONFIG;
				try {
					bmp = BitmapFactory.decodeFile(groupId, options);
				}catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				if (null != bmp) {
					// Only this fallback rotates, using sortIndex as set by applyFileDetail or
					// read in isLocal. The field size is taken after rotation, so a 90-degree turn
					// swaps width and height.
					bmp = AppImageSettings.rotateBitmap(bmp, sortIndex, true);
					width = bmp.getWidth();
					height = bmp.getHeight();
				}
			}
		}
		
		return bmp;
	}
	
	@Override
	public final Bitmap loadBitmap (int maxWidth, int maxHeight) {
		// Both arguments are ignored. On a cache miss keyed by url and localPath, the bitmap is
		// decoded at MediaManager.thumbSize by thumbRows, and the result is handed to
		// putCloudBitmap even when it is null.
		Bitmap bmp = CloudImageCache.getInstance().getCloudBitmap(CacheDatabase.getInstance(), url, localPath);
		if (null == bmp) {
			bmp = this.decodeBitmap(MediaManager.thumbSize, MediaManager.thumbRows);
			CloudImageCache.getInstance().putCloudBitmap(CacheDatabase.getInstance(), url, localPath, name, bmp);
		}
		return bmp;
	}

	@Override
	public final Fetcher<RegionDecoder> loadItems() {
		// groupId is passed as the key and albumName as the path that FileSourceLoader actually
		// decodes.
		return new FileSourceLoader(groupId, albumName);
	}
	@Override
	public final Fetcher<Bitmap> loadThumbs(int type) {
		// Type 3 builds a path-based loader that tries groupId and then albumName. Any other type
		// builds a loader that asks this item's loadBitmap first and then falls back to the base
		// loader.
		if (3 == type) {
			return new LocalBitmapLoader(context, mediaKey, type, groupId,
					albumName);
		} else {
			return new LocalBitmapLoader(type, this);
		}
	}

	public final void applyFileDetail(CloudFileDetail file) {
		// The URL-decoded cache path and url are preferred; the raw values are used only when
		// decoding returns null.
		String cachePath = CloudServiceClient.urlDecode(file.getCachePath());
		if (null != cachePath) {
			this.cachePath = cachePath;
		} else {
			this.cachePath = file.getCachePath();
		}

		String url = CloudServiceClient.urlDecode(file.getUrl());
		if (null != url) {
			this.url = url;
		} else {
			this.url = file.getUrl();
		}

		subtitle = file.getSubtitle();
		displayName = file.getDisplayName();
		
		List<CloudFileProperty> properties = file.getProperties();
		if (null != properties) {
			// Each property's getUserId names the field and getUserName holds its value. A value
			// that fails to parse is logged and skipped without stopping the loop.
			for (CloudFileProperty property : properties) {
				if (null != property) {
					try {
						if ("DateTime".equals(property.getUserId())) {
							property.getUserName();
							endTime = CloudUtils.parseDateMillis(property.getUserName());
						} else if ("Width".equals(property.getUserId())) {
							previewWidth = Integer.parseInt(property
									.getUserName());
						} else if ("Height".equals(property
								.getUserId())) {
							previewHeight = Integer.parseInt(property
									.getUserName());
						} else if ("GPSLatitude".equals(property
								.getUserId())) {
							latitude = Double.parseDouble(property
									.getUserName());
						} else if ("GPSLongitude".equals(property
								.getUserId())) {
							longitude = Double.parseDouble(property
									.getUserName());
						} else if ("Make".equals(property.getUserId())) {
							owner = property.getUserName();
						} else if ("Model".equals(property.getUserId())) {
							tag = property.getUserName();
						} else if ("Favorite"
								.equals(property.getUserId())) {
							synced = Boolean.parseBoolean(property.getUserName());
						} else if ("Orientation".equals(property
								.getUserId())) {
							int value = (int) Long.parseLong(property
									.getUserName());
							// EXIF orientation codes 3, 6 and 8 become 180, 90 and 270 degrees.
							// Values already given in degrees are kept, and anything else resets
							// to 0.
							switch (value) {
							case 3:
								sortIndex = 180;
								break;
							case 6:
								sortIndex = 90;
								break;
							case 8:
								sortIndex = 270;
								break;
							case 180:
							case 270:
							case 90:
								sortIndex = value;
								break;
							default:
								sortIndex = 0;
								break;

							}
						} else if ("Id".equals(property.getUserId())) {
							this.location = property.getUserName();
						} else if ("Name"
								.equals(property.getUserId())) {
							author = property.getUserName();
						} else if ("Permission".equals(property
								.getUserId())) {
							caption = property.getUserName();
						} else if ("Duration".equals(property.getUserId())) {
							status = Integer.parseInt(property.getUserName());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// selected is set when any of location, author or caption is known, and it is never
		// cleared here.
		if (this.location !=null || this.author != null
				|| this.caption != null) {
			selected = true;
		}
	
		// startTime holds createTime divided by 1000, and the last fallback multiplies it back up.
		// For example, createTime 1700123 gives startTime 1700 and dateAdded 1700000. If no time
		// is positive, dateAdded keeps its previous value.
		long createTime = CloudUtils.parseDateMillis(file.getCreatedTime());
		startTime = createTime/1000;
		long updateTime = CloudUtils
				.parseDateMillis(file.getUpdatedTime());
		
		if (endTime > 0) {
			dateAdded = endTime;
		} else if (updateTime > 0) {
			dateAdded = updateTime;
		} else if (startTime > 0) {
			dateAdded = startTime * 1000;
		}
		
		String name = this.displayName;
		String mimeType = null;
			String extension = TextUtils.isEmpty(name) ? null :
				(name.lastIndexOf(".") >= 0 ? name.substring( name.lastIndexOf(".") ): "");
			if(!TextUtils.isEmpty(extension)) {
				extension = extension.toLowerCase();
				mimeType = MimeTypeMap.getSingleton().
					getMimeTypeFromExtension(extension.substring(1));
				if (TextUtils.isEmpty(mimeType)) {
					mimeType = "*/*";
				}
			} else {
				mimeType = "*/*";
			}
			groupName = mimeType;
		
		// A non-numeric duration throws NumberFormatException out of this method, because this
		// parse sits outside the property try block.
		if (null != file && null != file.getDuration()) {

			duration = Long.parseLong(file.getDuration());
		}
		// mimeType takes the service's value, while the extension-derived type stays in groupName.
		this.mimeType = file.getMimeType();
		source = file.getSource();
		// isLocal rebuilds the same key format from database values.
		this.mediaKey = "cloud" + File.separator + this.localPath
				+ File.separator + this.url;

	}
	@Override
	public final void onResult(String result) {
		String message = "onGetFileDetail id " + result;
	}

	/**
	 * Sends a favorite change only when cloudManager.hasPendingThumb(this) is false. Action 0
	 * clears the favorite; any other action sets it, but only when mediaStore.isCached reports the
	 * item as not yet cached. Returns false only for a null listener, so true does not mean a
	 * request was sent. The callbacks update synced and notify listener once the call succeeds.
	 */
	@Override
	public final boolean fillFrom(int action, DataFlags listener) {
		if (listener == null) {
			return false;
		}
		CloudManager cloudManager = context.getCloudManager();
		CacheService mediaStore = context.getMediaStore();
		if (!cloudManager.hasPendingThumb(this)) {
			String fileKey = CloudUtils.getFileKey(this);
			if (action == 0) {
				cloudManager.setFavorite(fileKey, url,
						"0", new UnmarkFavoriteCallback (this,
								mediaStore, listener));
			} else {// mark as favorite
				boolean tagged = mediaStore.isCached(this);
				if (!tagged) {
					cloudManager.setFavorite(fileKey, url,
							"1",
							new MarkFavoriteCallback (this, mediaStore, listener));
				}
			}
		}
		return true;

	}

	/**
	 * On a cache hit, width and height are copied from the texture only if both are still zero or
	 * negative. On a miss with cache flag 1, version is set to 1 and null is returned. Otherwise
	 * the item's bitmap is drawn into a thumbSize by thumbRows thumbnail, compressed to ETC1 and
	 * cached with the source bitmap's size. If no bitmap loads, the cloud manager's texture is
	 * returned without a size.
	 */
	@Override
	public final TextureInfo getCloudInfo(final int max_width, final int max_height) {
		// 1. get from cache
		// 2. create
		TextureInfo fromCache = CloudImageCache.getInstance().getCloudTexture(
				CacheDatabase.getInstance(), url, localPath);
		if (null != fromCache) {
			if (!(width > 0 || height > 0)) {
				width = fromCache.width;
				height = fromCache.height;
			}
		} else {
			int state = CloudImageCache.getInstance().getCloudFlag(
					CacheDatabase.getInstance(), url, localPath);
			if (state == 1) {
				// already loading, return null
				version = 1;
			} else {

				Bitmap bmp = loadBitmap(max_width, max_height);
				if (null != bmp) {
					int imageWidth = bmp.getWidth();
					int imageHeight = bmp.getHeight();
					width = imageWidth;
					height = imageHeight;
					Bitmap thumb = null;
					if (null != bmp) {
						int maxWidth = MediaManager.thumbSize;
						int maxHeight = MediaManager.thumbRows;
						// Images more than twice as tall as wide are cropped first: 400x900 is
						// cropped, but 400x800 is not.
						if (bmp.getHeight() > bmp.getWidth() * 2) {
							bmp = AppImageSettings.cropTallImage(bmp)	;
						}
						int w = bmp.getWidth();
						int h = bmp.getHeight();

						thumb = Bitmap.createBitmap(maxWidth, maxHeight,
								AppImageSettings.BITMAP_CONFIG);

						Canvas canvas = new Canvas(thumb);
						Paint paint = new Paint();
						paint.setDither(true);
						paint.setFilterBitmap(true);
						Rect d = new Rect();

						// draw background color
						canvas.drawColor(Color.TRANSPARENT);

						int targetWidth = maxWidth;
						int targetHeight = maxHeight;
						Bitmap.Config config = bmp.getConfig();
						// Aspect ratio is kept by fixing one side: landscape images fix the width,
						// others fix the height. For example, 1200x800 into a 256x256 target gives
						// 256x170, drawn at the top-left of the transparent canvas.
						if (w > h) {
							// set target width
							targetWidth = maxWidth;
							targetHeight = h * targetWidth / w;
						} else {
							// set target height
							targetHeight = maxHeight;
							targetWidth = w * targetHeight / h;
						}
						// A bitmap in another config is copied to BITMAP_CONFIG before drawing.
						// Either way the source bitmap is recycled, so it must not be used after
						// this block.
						if (config != AppImageSettings.BITMAP_CONFIG) {

							Bitmap temp = bmp.copy(
									AppImageSettings.BITMAP_CONFIG, false);
							bmp.recycle();

							d.set(0, 0, targetWidth, targetHeight);
							canvas.drawBitmap(temp, null, d, paint);
							temp.recycle();

						} else {
							d.set(0, 0, targetWidth, targetHeight);

							canvas.drawBitmap(bmp, null, d, paint);

							bmp.recycle();
						}

					}
					if (null != thumb) {
						ETC1Util.ETC1Texture texture = MediaUtils.toEtc1Texture(thumb);
						if (null != texture) {
							ByteBuffer buffer = texture.getData();
							TextureInfo info1 = new TextureInfo();
							info1.texture = texture;
							info1.width = imageWidth;
							info1.height = imageHeight;
							// cache to db
							CloudImageCache.getInstance().putCloudTexture(
									CacheDatabase.getInstance(), url, texture,
									name, localPath, imageWidth, imageHeight);
							((Buffer) buffer).position(0);

							fromCache = new TextureInfo();
							fromCache.texture = texture;
							fromCache.width = width;
							fromCache.height = height;

						} 
						thumb.recycle();
					}

				} else {

					// Without a bitmap, the cloud manager supplies the texture, and width and
					// height are left unset in the returned info.
					ETC1Util.ETC1Texture texture = context.getCloudManager()
							.getEtc1Texture(this);
					if (null != texture) {
						fromCache = new TextureInfo();
						fromCache.texture = texture;
					}

				}

			}
		}
		return fromCache;
	}

	@Override
	public final boolean isLocal() {
		boolean isLocal = false;
		// Returns false without querying when url or localPath is null.
		if (this.url != null && this.localPath != null) {
		Cursor cursor = TableFile.getInstance().query(
				CacheDatabase.getInstance(),
				null,
				"cloud_file_id=?  AND cloud_user_id=?",
				new String[] { this.url, this.localPath }, null);
		if (null != cursor) {
			try {
				// A matching row overwrites nearly every field from fixed column positions, so the
				// column order of this query is a precondition.
				isLocal = cursor.moveToFirst();
				if (isLocal) {
					this.url = cursor.getString(1);
					this.displayName = cursor.getString(2);
					this.thumbUrl = cursor.getString(3);
					this.name = cursor.getString(4);
					this.localPath = cursor.getString(5);
					this.subtitle = cursor.getString(6);
					this.description = cursor.getString(7);
					this.groupId = cursor.getString(8);
					this.groupName = cursor.getString(9);
					this.previewWidth = cursor.getInt(10);
					this.previewHeight = cursor.getInt(11);
					this.duration = cursor.getLong(12);
					this.startTime = cursor.getLong(13);
					this.endTime = cursor.getLong(14);
					this.latitude = cursor.getDouble(15);
					this.longitude = cursor.getDouble(16);
					this.uploadTime = cursor.getLong(18);
					this.mimeType = cursor.getString(19);
					this.albumName = cursor.getString(20);
					this.sortIndex = cursor.getInt(21);
					this.dateAdded = cursor.getLong(22);
					this.location = cursor.getString(23);
					this.author = cursor.getString(24);
					this.caption = cursor.getString(25);
					// DeleteCallback checks for rotation 1 to choose the file-table cleanup path.
					this.rotation = 1;
					
					// status comes from column 26 only when the mimeType just read from column 19
					// is "video".
					if ("video".equalsIgnoreCase(mimeType)) {
						int statusValue = cursor.getInt(26);
						status = statusValue;
					}
					
					// The keys just read from the row may be null; in that case mediaKey falls
					// back to a local form built from uploadTime.
					if (this.url != null && this.localPath != null) {
						this.mediaKey = "cloud" + File.separator + this.localPath
								+ File.separator + this.url;
						
						// Cached dimensions, if present, override width and height.
						Point size = CloudImageCache.getInstance().getCloudDimensions(CacheDatabase.getInstance(), url, localPath);
						if (null != size) {
							this.width = size.x;
							this.height = size.y;
						}
						
					} else {
						this.mediaKey = "local" + File.separator + uploadTime;
					}
					
					if ((90 == this.sortIndex || 270 == this.sortIndex)
							&& this.groupId == null
							&& "googledrive".equals(this.name)) {
						Integer.valueOf(previewWidth);
						Integer.valueOf(previewHeight);
						MediaUtils.doNothing();
					}
					
					// title and synced are read from the tag table last, after the item holds the
					// freshly loaded fields.
					this.title = TagFileDao.getInstance().getLocationTagName(CacheDatabase.getInstance(),
							this);
					this.synced = TagFileDao.getInstance().isFavor(
							CacheDatabase.getInstance(), this);
					
				}
			} finally {
				MediaUtils.closeQuietly(cursor);
			}
		}
		}
		return isLocal;
	}
	
	/**
	 * Reads only the path column for this url and localPath into groupId, the field used by
	 * decodeBitmap and loadThumbs. groupId is unchanged when no row matches.
	 */
	public final boolean loadPathFromDb () {
		boolean isExist = false;
		Cursor cursor = TableFile.getInstance().query(
				CacheDatabase.getInstance(), new String[] {"path"},
				"cloud_file_id=?  AND cloud_user_id=?",
				new String[] { this.url, this.localPath }, null);
		if (null != cursor) {
			try {
				isExist = cursor.moveToFirst();
				if (isExist) {
					groupId = cursor.getString(0);
				}
			} finally {
				MediaUtils.closeQuietly(cursor);
			}
		}
		return isExist;
	}

	@Override
	public final boolean isValid() {
		boolean isValid = false;
		// Valid only when a parent folder id is found for url and that folder exists for
		// localPath; otherwise false.
		String parentId = ItemsInFolderTable.getInstance().getParentFolderId(
				CacheDatabase.getInstance(), this.url);
		if (null != parentId) {
			isValid = CloudFolderDao.getInstance().existsFolder(
					CacheDatabase.getInstance(), parentId, localPath);
		}

		return isValid;
	}

	
}
