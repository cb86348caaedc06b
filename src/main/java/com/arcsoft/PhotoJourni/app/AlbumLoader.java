/*
 * Builds album summaries and item lists for a gallery view from three sources: the device
 * MediaStore, location tags in the local cache database, and cached cloud folders of one account.
 * getAlbum and getItems pick a private query helper by loader type. Each helper opens a cursor,
 * turns rows into local photo, local video or cloud items, and closes the cursor in a finally
 * block. The load methods report albums to the listener one at a time through onItemProgress, and
 * several of their loops end early once stop clears running. The tag loaders then start a
 * LocationFetchTask, and the cloud folder loaders ask the cloud service to sync the account.
 */
package com.arcsoft.PhotoJourni.app;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudFolderDao;
import com.arcsoft.PhotoJourni.cloud.CloudUtils;
import com.arcsoft.PhotoJourni.cloud.ItemsInFolderTable;
import com.arcsoft.PhotoJourni.cloud.TableFile;
import com.arcsoft.PhotoJourni.cloud.TableTag;
import com.arcsoft.PhotoJourni.cloud.TagFileDao;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.media.CloudAlbum;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.GeoPoint;
import com.arcsoft.PhotoJourni.media.LocalPhotoItem;
import com.arcsoft.PhotoJourni.media.ThumbnailItem;
import com.arcsoft.PhotoJourni.media.LocalVideoItem;
import com.arcsoft.PhotoJourni.media.LocationStamp;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads albums and their items for one view type, chosen by the loader type. The sources are
 * MediaStore buckets (209 for all media, 210 images, 211 videos), location tags (207, 312, and 106
 * for items), and cloud folders (313, 314, 315) of the account that CloudUtils.splitKeyPair reads from the
 * loader name.
 */
public class AlbumLoader extends MediaDataLoader {

	static final String TAG = AlbumLoader.class.getSimpleName();

	/**
	 * The DISTINCT prefix on the first column makes each query return one row per bucket rather
	 * than one per file. The load loops read column 0 as the bucket id and column 1 as its display
	 * name.
	 */
	static final String[] BUCKET_PROJECTION = new String[] { "DISTINCT " + MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME };

	/**
	 * Column 0 is the media id and column 1 the MediaStore media type; queryBucketFiles reads both
	 * by these positions.
	 */
	static final String[] FILE_PROJECTION = new String[] { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE };

	/**
	 * Built from the host context in the constructor and used only by reverseGeocode.
	 */
	private Geocoder geocoder;

	/**
	 * Created lazily by start and dropped by stop. stop does not interrupt or join it; it only
	 * clears running and the reference.
	 */
	private ActionThread scanThread;

	/**
	 * Every report is guarded by a null check, so with no listener set the loads still run their
	 * queries but deliver nothing.
	 */
	protected LoadCallbacks listener;

	/**
	 * Volatile so that loops running on the scan thread see a stop() made from another thread.
	 * start sets it to true before starting the thread, and stop sets it to false.
	 */
	volatile boolean running;

	String lastId = "0";

	/**
	 * Created on the first startLoading call and reused until stop clears it.
	 */
	LocationFetchTask queryTask;

	PhotoPageListener callback;

	/**
	 * Shared by addLocation and findLocation, which both lock on the list itself. findLocation
	 * locks without a null check, so the list must be assigned before any item with a valid
	 * position is looked up; addLocation simply ignores calls while it is null.
	 */
	protected ArrayList<LocationStamp> locations;

	public AlbumLoader(ActivityHost host, int type, String name) {
		super(host, type, name);
		geocoder = new Geocoder(host
				.getContext());
	}

	/**
	 * Makes an album from a cloud folder item. It copies the folder's fields, then queries the
	 * folder's children of the given type filter using the item's localPath, accountKey and
	 * cloudFileId. If the query fails or returns no rows, the album keeps only the copied fields
	 * and no cover.
	 */
	private CloudAlbum buildAlbum(CloudPhotoItem file, int type) {
		CloudAlbum album = new CloudAlbum();
		album.copyFrom(file);
		Cursor c = ItemsInFolderTable.getInstance().queryChildrenByType(CacheDatabase.getInstance(), file.localPath, file.accountKey, file.cloudFileId, type);
		try {
			if (c != null && c.moveToFirst()) {
				// The count is the number of child rows. The cover is the first row, built from
				// its cloud id in column 0 and its account key in column 4.
				album.count = c.getCount();
				String cloudId = c.getString(0);
				String accountKey = c.getString(4);
				CloudPhotoItem cover = new CloudPhotoItem(activity);
				cover.cloudFileId = cloudId;
				cover.accountKey = accountKey;
				cover.isLocal();
				// 1 marks a file, as opposed to 2 for a folder in loadCloudItems.
				cover.fileType = 1;
				album.cover = cover;
			}
		} catch (Exception e) {
		} finally {
			MediaUtils.closeQuietly(c);
		}
		return album;
	}

	/**
	 * Delegates wholly to TagFileDao.buildTagInfo, passing the tag id together with the loader
	 * name.
	 */
	PhotoAlbum findAlbum(long albumId) {
		PhotoAlbum album = null;
		album = TagFileDao.getInstance()
				.buildTagInfo(CacheDatabase.getInstance(), albumId, name, activity);
		return album;
	}

	/**
	 * Searches the stamps in insertion order and returns the first one that
	 * MediaUtils.isWithinDistance accepts. For example, if two stored stamps both lie within range
	 * of the item, the one added earlier wins. Returns null for a null item, invalid coordinates
	 * or no match.
	 */
	LocationStamp findLocation(PhotoItem item) {
		LocationStamp loc = null;
		if (item != null) {
			if (MediaUtils.isValidLatLng(item.latitude, item.longitude)) {
				synchronized (locations) {
					for (LocationStamp stamp : locations) {
						if (MediaUtils.isWithinDistance(item.latitude, item.longitude, stamp.point.latitude, stamp.point.longitude)) {
							loc = stamp;
							break;
						}
					}
				}
			}
		}
		return loc;
	}

	/**
	 * Tries the Geocoder-backed lookup first. An IOException is printed and then treated like a
	 * null result, so both cases fall through to MediaUtils.lookupLocality. The result is null
	 * only when both lookups give nothing.
	 */
	String reverseGeocode(double latitude, double longitude) {
		String name = null;
		try {
			name = MediaUtils.geocodeLocality(geocoder, latitude, longitude);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (name == null) {
			name = MediaUtils.lookupLocality(latitude, longitude);
		}
		return name;
	}

	/**
	 * Returns null when the loader name is empty or its account id or key is empty. Returns an
	 * empty list when CloudUtils.splitKeyPair cannot split the name. Column 0 of each row is taken as the
	 * cloud file id.
	 */
	private ArrayList<PhotoItem> queryFilesByBucket(String bucketId, int type) {
		ArrayList<PhotoItem> items = null;
		ArrayList<PhotoItem> found = new ArrayList<PhotoItem>();
		// An empty loader name skips everything and returns null.
		if (!TextUtils.isEmpty(name)) {
			String[] pairs = CloudUtils.splitKeyPair(name);
			if (pairs != null) {
				String accountId = pairs[0];
				String accountKey = pairs[1];
				if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(accountKey)) {
					return null;
				}
				Cursor cursor = ItemsInFolderTable.getInstance()
						.queryChildrenByType(CacheDatabase.getInstance(), accountId, accountKey, bucketId, type);
				try {
					// Each row becomes a cloud file item whose id comes from column 0 of the row.
					// The account key comes from the loader name, not from the row.
					if (cursor != null && cursor.moveToFirst()) {
						ArrayList<CloudPhotoItem> files = new ArrayList<CloudPhotoItem>();
						// This loop does not check running, so it reads the whole cursor even
						// after stop.
						do {
							String cloudId = cursor.getString(0);
							CloudPhotoItem item = new CloudPhotoItem(activity);
							item.cloudFileId = cloudId;
							item.accountKey = accountKey;
							item.isLocal();
							item.fileType = 1;
							found.add(item);
						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
				} finally {
					MediaUtils.closeQuietly(cursor);
				}
			}
			items = found;
		}
		return items;
	}

	// Remembers a geocoded place for a valid position.
	void addLocation(double latitude, double longitude, long time, String placeName) {
		// Calls with an invalid position, a non-positive time or an unset list are silently
		// ignored. Duplicates are not checked, so adding the same point twice stores two stamps,
		// and findLocation will return the earlier one.
		if (MediaUtils.isValidLatLng(latitude, longitude) && time > 0L && locations != null) {
			synchronized (locations) {
				LocationStamp stamp = new LocationStamp(new GeoPoint(latitude, longitude), time);
				stamp.label = placeName;
				locations.add(stamp);
			}
		}
	}

	// Folders (type 2) are reported as albums when not empty, files (type 1) as updates.
	void loadCloudItems(List<? extends PhotoItem> items, boolean refresh, int type) {
		// Items that are not CloudPhotoItem instances, and cloud items whose fileType is neither 1
		// nor 2, are skipped.
		if (items != null && !items.isEmpty()) {
			for (PhotoItem item : items) {
				if (item instanceof CloudPhotoItem) {
					String tag = TAG;
					String message = "--------- 601 type = " + item.fileType;
					// A folder is built into an album with the given type filter and reported only
					// when it has at least one matching child. The progress flag is 1 on refresh
					// and 0 otherwise.
					if (2 == item.fileType) {
						if (listener != null) {
							PhotoAlbum album = buildAlbum((CloudPhotoItem) item, type);
							if (album.count != 0) {
								listener.onItemProgress(album, refresh ? 1 : 0);
							}
						}
						continue;
					}
					// A file is built into an album the same way but reported through
					// onItemLoaded, even when its count is zero.
					if (1 == item.fileType && listener != null) {
						listener.onItemLoaded(buildAlbum((CloudPhotoItem) item, type));
					}
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private PhotoAlbum queryBucket(long bucketId) {
		PhotoAlbum bucket = null;
		Uri uri = Files.getContentUri("external");
		Cursor cursor = null;
		Cursor c = null;
		// The order bucket id, image, video matches the selection of the count query, where
		// bucket_id comes first. Media types 1 and 3 are MediaStore's image and video types.
		String[] args = new String[] { String.valueOf(bucketId), "1", "3" };
		switch (type) {
		case 209:
			Uri uriFile = Files.getContentUri("external");
			cursor = contentResolver.query(uriFile, 
					          BUCKET_PROJECTION,
					          "bucket_display_name NOT LIKE ? AND (media_type=? OR media_type=?) AND bucket_id=?", 
					          new String[] { "." + "%", "1",
					        		         "3", String.valueOf(bucketId) },
					          MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + " ASC");
			c = contentResolver.query(uri, 
					          new String[] { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE, "COUNT(" + MediaStore.Files.FileColumns._ID + ")" }, 
					          MediaStore.Files.FileColumns.BUCKET_ID + "=? AND (" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)", 
					          args, 
					          MediaColumns.DATE_TAKEN + " DESC," + MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
			break;
		case 211:
			cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, BUCKET_PROJECTION, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " NOT LIKE ? AND " + MediaStore.Video.Media.BUCKET_ID + "=?", new String[] { ".%", String.valueOf(bucketId) }, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC");
			c = contentResolver.query(uri, new String[] { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE, "COUNT(" + MediaStore.Files.FileColumns._ID + ")" }, MediaStore.Files.FileColumns.BUCKET_ID + "=? AND " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?", new String[] { String.valueOf(bucketId), "3" }, MediaColumns.DATE_TAKEN + " DESC");
			break;
		case 210:
			Uri urlFile = Files.getContentUri("external");
			cursor = contentResolver.query(urlFile, 
					          BUCKET_PROJECTION,
					          "bucket_display_name NOT LIKE ? AND bucket_id=?", 
					          new String[] { "." + "%", String.valueOf(bucketId) },
					          MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + " ASC");
			c = contentResolver.query(uri, 
					          new String[] { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE, "COUNT(" + MediaStore.Files.FileColumns._ID + ")" }, 
					          MediaStore.Files.FileColumns.BUCKET_ID + "=? AND " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?", 
					          new String[] { String.valueOf(bucketId), "1" }, 
					          MediaColumns.DATE_TAKEN + " DESC");
			break;
		}
		try {
			if (cursor != null && cursor.moveToFirst()) {
				bucket = new PhotoAlbum();
				// dateModified carries the bucket id here, as in the bucket load loops.
				bucket.dateModified = bucketId;
				bucket.displayName = cursor.getString(1);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) cursor.close();
		}
		try {
			if (c != null && c.moveToFirst()) {
				long id = c.getLong(0);
				// The count query can create the album even when the name query found no row, for
				// example for a dot-named bucket. In that case the album has no display name.
				if (bucket == null) {
					bucket = new PhotoAlbum();
					bucket.dateModified = bucketId;
				}
				// The cover and count are set together, and only for an image or video id that
				// passes isValid. A bucket whose item fails keeps its default count.
				if (id > 0) {
					ThumbnailItem item = null;
					int fileType = c.getInt(1);
					if (1 == fileType) {
						item = new LocalPhotoItem(activity);
						item.mediaId = id;
					} else if (3 == fileType) {
						item = new LocalVideoItem(activity);
						item.mediaId = id;
					}
					if (item != null && item.isValid()) {
						bucket.cover = item;
						bucket.count = c.getInt(2);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (c != null) c.close();
		}
		// Never returns null. A bucket with no rows, or an unsupported type, yields an empty album
		// with count 0 that still carries the id.
		if (bucket == null) {
			bucket = new PhotoAlbum();
			bucket.dateModified = bucketId;
			bucket.count = 0;
		}
		return bucket;
	}

	/**
	 * Returns null unless the loader name parses into a non-empty account id and key. A folder
	 * missing from CloudFolderDao still yields an album, named with the me_album string and tied to
	 * folderId. Types 313, 314 and 315 query with filters 15, 2 and 4, the same mapping getItems
	 * uses.
	 */
	private CloudAlbum queryAlbum(String folderId) {
		CloudAlbum album = null;
		CloudAlbum result = new CloudAlbum();
		if (!TextUtils.isEmpty(name)) {
			String[] pairs = CloudUtils.splitKeyPair(name);
			if (pairs != null) {
				String accountId = pairs[0];
				String accountKey = pairs[1];
				if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(accountKey)) {
					Cursor cursor = null;
					// The folder's own record supplies the album's fields; the fallback branch
					// only fills in the identity and a default name.
					CloudPhotoItem parent = CloudFolderDao.getInstance()
							.queryFolder(CacheDatabase.getInstance(), folderId, accountKey, activity);
					if (parent == null) {
						result.folderId = folderId;
						result.displayName = activity.getResources()
								.getString(com.arcsoft.PhotoJourni.R.string.me_album);
						result.cloudName = name;
						result.accountId = accountId;
						result.accountKey = accountKey;
					} else {
						result.copyFrom(parent);
					}
					// For any other type the cursor stays null, so the album is returned with no
					// count or cover set.
					switch (type) {
					case 313:
						cursor = ItemsInFolderTable.getInstance()
								.queryChildrenByType(CacheDatabase.getInstance(), accountId, accountKey, folderId, 15);
						break;
					case 314:
						cursor = ItemsInFolderTable.getInstance()
								.queryChildrenByType(CacheDatabase.getInstance(), accountId, accountKey, folderId, 2);
						break;
					case 315:
						cursor = ItemsInFolderTable.getInstance()
								.queryChildrenByType(CacheDatabase.getInstance(), accountId, accountKey, folderId, 4);
						break;
					}
					try {
						if (cursor != null && cursor.moveToFirst()) {
							// Row count of the filtered children; the first child's cloud id
							// becomes the cover, marked as a file.
							result.count = cursor.getCount();
							String cloudId = cursor.getString(0);
							CloudPhotoItem cover = new CloudPhotoItem(activity);
							cover.cloudFileId = cloudId;
							cover.accountKey = accountKey;
							cover.isLocal();
							cover.fileType = 1;
							result.cover = cover;
						}
					} catch (Exception e) {
					} finally {
						MediaUtils.closeQuietly(cursor);
					}
					album = result;
				}
			}
		}
		return album;
	}

	@SuppressLint("NewApi")
	private ArrayList<PhotoItem> queryBucketFiles(String bucketId, int type) {
		ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
		Uri uriBase = Files.getContentUri("external");
		// Adds a "distinct" query parameter to the Files content URI before the query.
		Uri uri = uriBase.buildUpon()
				.appendQueryParameter("distinct", "true")
				.build();
		String selection = "bucket_display_name NOT LIKE ? AND (media_type=? OR media_type=?) AND bucket_id=?";
		String[] selectionArgs = new String[] { "." + "%", "1", "3", bucketId };
		switch (type) {
		case 2:
			selection = MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + " NOT LIKE ?" + " AND " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND " + MediaStore.Files.FileColumns.BUCKET_ID + "=?";
			selectionArgs = new String[] { "." + "%", "1", bucketId };
			break;
		case 4:
			selection = MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + " NOT LIKE ?" + " AND " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND " + MediaStore.Files.FileColumns.BUCKET_ID + "=?";
			selectionArgs = new String[] { "." + "%", "3", bucketId };
			break;
		}
		Cursor c = contentResolver.query(uri, 
				          FILE_PROJECTION, 
				          selection, 
				          selectionArgs, 
				          MediaColumns.DATE_TAKEN + " DESC, " + MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
		try {
			if (c != null && c.moveToFirst()) {
				ThumbnailItem item;
				int mediaType;
				do {
					// Rows whose media type is neither image (1) nor video (3) are skipped, as are
					// items that fail isValid.
					mediaType = c.getInt(1);
					if (1 == mediaType) {
						item = new LocalPhotoItem(activity);
						item.mediaId = c.getLong(0);
						if (item.isValid()) {
							items.add(item);
						}
					} else if (3 == mediaType) {
						item = new LocalVideoItem(activity);
						item.mediaId = c.getLong(0);
						if (item.isValid()) {
							items.add(item);
						}
					}
				} while (c.moveToNext() && running);
			}
		} catch (Exception e) {
		} finally {
			MediaUtils.closeQuietly(c);
		}
		return items;
	}

	// Reports one album per image or video bucket, with its newest item as cover.
	void loadMixedBuckets() {
		Uri uri = Files.getContentUri("external");
		Cursor cursor = contentResolver.query(uri, BUCKET_PROJECTION,
				"bucket_display_name NOT LIKE ? AND (media_type=? OR media_type=?)",
				new String[] { ".%", "1", "3" }, "bucket_display_name ASC");
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						long bucketId = cursor.getLong(0);
						PhotoAlbum bucket = new PhotoAlbum();
						// dateModified carries the bucket id, which the view later passes back
						// through getAlbum.
						bucket.dateModified = bucketId;
						bucket.displayName = cursor.getString(1);
						String[] args = new String[] { String.valueOf(bucketId), "1", "3" };
						Cursor c = contentResolver.query(uri, new String[] { "_id", "media_type", "COUNT(_id)" },
								"bucket_id=? AND (media_type=? OR media_type=?)", args,
								"datetaken DESC,date_modified DESC");
						if (c != null) {
							try {
								if (c.moveToFirst()) {
									long id = c.getLong(0);
									if (id > 0L) {
										ThumbnailItem item = null;
										int fileType = c.getInt(1);
										if (1 == fileType) {
											item = new LocalPhotoItem(activity);
											item.mediaId = id;
										} else if (3 == fileType) {
											item = new LocalVideoItem(activity);
											item.mediaId = id;
										}
										if (item != null && item.isValid()) {
											bucket.cover = item;
											bucket.count = c.getInt(2);
											if (listener != null) {
												listener.onItemProgress(bucket, 0);
											}
										}
									}
								}
							} catch (Exception e) {
							} finally {
								c.close();
							}
						}
					} while (cursor.moveToNext() && running);
				}
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * Serves loader type 106 and reads tag rows across users. A row with both a cloud id (column
	 * 0) and an account key (column 7) is resolved through TableFile. Any other row is tried as a
	 * local photo, then as a local video, using the media id in column 1. A null tagId returns
	 * null; a non-numeric one throws from Long.valueOf, which runs outside the try.
	 */
	private ArrayList<PhotoItem> queryTagItems(String tagId) {
		ArrayList<PhotoItem> items = null;
		if (tagId != null) {
			Cursor c = TagFileDao.getInstance().queryByTagIdForUsers(CacheDatabase.getInstance(), Long.valueOf(tagId));
			items = new ArrayList<PhotoItem>();
			try {
				if (c != null && c.moveToFirst()) {
					do {
						String cloudId = c.getString(0);
						String accountKey = c.getString(7);
						// Cloud rows missing from TableFile are dropped without notice.
						if (cloudId != null && accountKey != null) {
							CloudPhotoItem item = TableFile.getInstance()
									.findByCloudFileId(CacheDatabase.getInstance(), cloudId, accountKey, activity);
							if (item != null) {
								items.add(item);
							}
						} else {
							ThumbnailItem item = null;
							long mediaId = c.getLong(1);
							item = new LocalPhotoItem(activity);
							item.mediaId = mediaId;
							if (!item.isValid()) {
								item = new LocalVideoItem(activity);
								item.mediaId = mediaId;
								if (!item.isValid()) {
									item = null;
								}
							}
							if (item != null) {
								if (item.isValid()) {
									items.add(item);
								} else {
									item.deleteFiles(activity, type);
								}
							}
						}
					} while (c.moveToNext() && running);
				}
			} catch (Exception e) {
			} finally {
				MediaUtils.closeQuietly(c);
			}
		}
		return items;
	}

	// Reports one album per image bucket, with its newest image as cover.
	void loadImageBuckets() {
		Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, BUCKET_PROJECTION,
				"bucket_display_name NOT LIKE ?", new String[] { ".%" }, "bucket_display_name ASC");
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						long bucketId = cursor.getLong(0);
						PhotoAlbum bucket = new PhotoAlbum();
						bucket.dateModified = bucketId;
						bucket.displayName = cursor.getString(1);
						String[] args = new String[] { String.valueOf(bucketId) };
						Cursor c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { "_id", "COUNT(_id)" }, "bucket_id=?", args, "datetaken DESC");
						if (c != null) {
							try {
								if (c.moveToFirst()) {
									long id = c.getLong(0);
									if (id > 0L) {
										LocalPhotoItem item = new LocalPhotoItem(activity);
										item.mediaId = id;
										if (item.isValid()) {
											bucket.cover = item;
											bucket.count = c.getInt(1);
											if (listener != null) {
												listener.onItemProgress(bucket, 0);
											}
										}
									}
								}
							} catch (Exception e) {
							} finally {
								c.close();
							}
						}
					} while (cursor.moveToNext() && running);
				}
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * Serves type 312 and is limited to the account parsed from the loader name. Only rows with a
	 * cloud id are kept, and only when TableFile finds the file. Long.valueOf(id) runs outside the
	 * try, so a non-numeric id throws. The loop ignores running.
	 */
	private ArrayList<PhotoItem> queryTagFiles(String id) {
		ArrayList<PhotoItem> items = null;
		ArrayList<PhotoItem> found = new ArrayList<PhotoItem>();
		if (!TextUtils.isEmpty(name)) {
			String[] pairs = CloudUtils.splitKeyPair(name);
			if (pairs != null) {
				String accountId = pairs[0];
				String accountKey = pairs[1];
				if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(accountKey)) {
					return null;
				}
				Cursor cursor = TagFileDao.getInstance()
						.queryByTagId(CacheDatabase.getInstance(), Long.valueOf(id), accountId, accountKey);
				try {
					if (cursor != null && cursor.moveToFirst()) {
						ArrayList<CloudPhotoItem> files = new ArrayList<CloudPhotoItem>();
						do {
							String cloudId = cursor.getString(0);
							if (cloudId != null && accountKey != null) {
								CloudPhotoItem item = TableFile.getInstance()
										.findByCloudFileId(CacheDatabase.getInstance(), cloudId, accountKey, activity);
								if (item != null) {
									found.add(item);
								}
							}
						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
				} finally {
					MediaUtils.closeQuietly(cursor);
				}
			}
			items = found;
		}
		return items;
	}

	// Reports one album per video bucket, with its newest video as cover.
	void loadVideoBuckets() {
		Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, BUCKET_PROJECTION,
				"bucket_display_name NOT LIKE ?", new String[] { ".%" }, "bucket_display_name ASC");
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						long bucketId = cursor.getLong(0);
						PhotoAlbum bucket = new PhotoAlbum();
						bucket.dateModified = bucketId;
						bucket.displayName = cursor.getString(1);
						String[] args = new String[] { String.valueOf(bucketId) };
						Cursor c = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								new String[] { "_id", "COUNT(_id)" }, "bucket_id=?", args, "datetaken DESC");
						if (c != null) {
							try {
								if (c.moveToFirst()) {
									long id = c.getLong(0);
									if (id > 0L) {
										LocalVideoItem item = new LocalVideoItem(activity);
										item.mediaId = id;
										if (item.isValid()) {
											bucket.cover = item;
											bucket.count = c.getInt(1);
											if (listener != null) {
												listener.onItemProgress(bucket, 0);
											}
										}
									}
								}
							} catch (Exception e) {
							} finally {
								c.close();
							}
						}
					} while (cursor.moveToNext() && running);
				}
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * Serves type 207 and passes null account filters to queryByTagId. Each row's media id in
	 * column 1 is tried as a photo, then as a video, and invalid ids are dropped. A null or
	 * non-numeric tagId throws before the try.
	 */
	private ArrayList<PhotoItem> queryTagItemsAll(String tagId) {
		ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
		Cursor c = TagFileDao.getInstance()
				.queryByTagId(CacheDatabase.getInstance(), Long.valueOf(tagId), null, null);
		try {
			if (c != null && c.moveToFirst()) {
				do {
					ThumbnailItem item = null;
					long mediaId = c.getLong(1);
					item = new LocalPhotoItem(activity);
					item.mediaId = mediaId;
					if (!item.isValid()) {
						item = new LocalVideoItem(activity);
						item.mediaId = mediaId;
						if (!item.isValid()) {
							item = null;
						}
					}
					if (item != null && item.isValid()) {
						items.add(item);
					}
				} while (c.moveToNext() && running);
			}
		} catch (Exception e) {
		} finally {
			MediaUtils.closeQuietly(c);
		}
		return items;
	}

	@SuppressLint("NewApi")
	final void startLoading() {
		if (queryTask == null) queryTask = new LocationFetchTask(this);
		try {
			queryTask.execute(new Void[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Reports the location tags with local media, then starts the query task.
	void loadLocalTags() {
		// Columns 0, 1 and 2 of each tag row are the tag id, its name and a status. dateModified
		// carries the tag id.
		Cursor cursor = TableTag.getInstance().queryByType(CacheDatabase.getInstance(), TableTag.TYPE.LOCATION);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					PhotoAlbum bucket = new PhotoAlbum();
					bucket.dateModified = cursor.getLong(0);
					bucket.displayName = cursor.getString(1);
					bucket.status = cursor.getInt(2);
					Cursor c = TagFileDao.getInstance()
							.queryByTagId(CacheDatabase.getInstance(), bucket.dateModified, null, null);
					try {
						if (c != null && c.moveToFirst()) {
							// Counts every file under the tag, since no account filter is given.
							// The cover is the first row's media id, tried as a photo and then as
							// a video.
							bucket.count = c.getCount();
							long mediaId = c.getLong(1);
							if (mediaId > 0L) {
								ThumbnailItem item = new LocalPhotoItem(activity);
								item.mediaId = mediaId;
								if (!item.isValid()) {
									item = new LocalVideoItem(activity);
									item.mediaId = mediaId;
									if (!item.isValid()) {
										item = null;
									}
								}
								// A tag is reported only when its first row gives a valid local
								// item. Tags whose first row is a cloud file or a zero id are
								// skipped.
								if (item != null) {
									bucket.cover = item;
									if (listener != null) {
										listener.onItemProgress(bucket, 0);
									}
								}
							}
						}
					} catch (Exception e) {
					} finally {
						MediaUtils.closeQuietly(c);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			MediaUtils.closeQuietly(cursor);
		}
		// Runs even when no tag was found, and only after the tag cursor is closed.
		startLoading();
	}

	// Reports the cloud folders of the account holding any media.
	void loadCloudFolders() {
		if (!TextUtils.isEmpty(name)) {
			String[] pairs = CloudUtils.splitKeyPair(name);
			if (pairs != null) {
				String accountId = pairs[0];
				String accountKey = pairs[1];
				if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(accountKey)) {
					Cursor cursor = ItemsInFolderTable.getInstance().queryFoldersByUser(CacheDatabase.getInstance(), accountId, accountKey);
					scanMedia(name, 15, false);
					try {
						if (cursor != null && cursor.moveToFirst()) {
							do {
								String cloudId = cursor.getString(0);
								int fileType = cursor.getInt(2);
								if (cloudId != null && 2 == fileType) {
									CloudPhotoItem folder = CloudFolderDao.getInstance()
											.queryFolder(CacheDatabase.getInstance(), cloudId, accountKey, activity);
									if (folder == null) {
										// Inside a do-while, continue jumps to the moveToNext
										// condition, so a missing folder skips just that row.
										continue;
									}
									folder.fileType = fileType;
									folder.displayName = cursor.getString(1);
									CloudAlbum album = new CloudAlbum();
									album.copyFrom(folder);
									Cursor c = ItemsInFolderTable.getInstance()
											.queryChildrenByType(CacheDatabase.getInstance(), accountId, accountKey, folder.cloudFileId, 15);
									try {
										if (c != null && c.moveToFirst()) {
											album.count = c.getCount();
											String coverId = c.getString(0);
											CloudPhotoItem cover = new CloudPhotoItem(activity);
											cover.cloudFileId = coverId;
											cover.accountKey = accountKey;
											cover.isLocal();
											cover.fileType = 1;
											album.cover = cover;
											if (listener != null) {
												listener.onItemProgress(album, 0);
											}
										}
									} catch (Exception e) {
									} finally {
										MediaUtils.closeQuietly(c);
									}
								}
							} while (cursor.moveToNext());
						}
					} catch (Exception e) {
					} finally {
						MediaUtils.closeQuietly(cursor);
					}
				}
			}
		}
	}

	// Reports the cloud folders of the account holding images.
	void loadCloudImageFolders() {
		if (!TextUtils.isEmpty(name)) {
			String[] pairs = CloudUtils.splitKeyPair(name);
			if (pairs != null) {
				String accountId = pairs[0];
				String accountKey = pairs[1];
				if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(accountKey)) {
					Cursor cursor = ItemsInFolderTable.getInstance().queryFoldersByUser(CacheDatabase.getInstance(), accountId, accountKey);
					scanMedia(name, 2, false);
					try {
						if (cursor != null && cursor.moveToFirst()) {
							do {
								String cloudId = cursor.getString(0);
								int fileType = cursor.getInt(2);
								if (cloudId != null && 2 == fileType) {
									CloudPhotoItem folder = CloudFolderDao.getInstance()
											.queryFolder(CacheDatabase.getInstance(), cloudId, accountKey, activity);
									if (folder == null) {
										continue;
									}
									folder.fileType = fileType;
									folder.displayName = cursor.getString(1);
									CloudAlbum album = new CloudAlbum();
									album.copyFrom(folder);
									Cursor c = ItemsInFolderTable.getInstance()
											.queryChildrenByType(CacheDatabase.getInstance(), accountId, accountKey, folder.cloudFileId, 2);
									try {
										if (c != null && c.moveToFirst()) {
											album.count = c.getCount();
											String coverId = c.getString(0);
											CloudPhotoItem cover = new CloudPhotoItem(activity);
											cover.cloudFileId = coverId;
											cover.accountKey = accountKey;
											cover.isLocal();
											cover.fileType = 1;
											album.cover = cover;
											if (listener != null) {
												listener.onItemProgress(album, 0);
											}
										}
									} catch (Exception e) {
									} finally {
										MediaUtils.closeQuietly(c);
									}
								}
							} while (cursor.moveToNext());
						}
					} catch (Exception e) {
					} finally {
						MediaUtils.closeQuietly(cursor);
					}
				}
			}
		}
	}

	// Reports the cloud folders of the account holding videos.
	void loadCloudVideoFolders() {
		if (!TextUtils.isEmpty(name)) {
			String[] pairs = CloudUtils.splitKeyPair(name);
			if (pairs != null) {
				String accountId = pairs[0];
				String accountKey = pairs[1];
				if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(accountKey)) {
					Cursor cursor = ItemsInFolderTable.getInstance().queryFoldersByUser(CacheDatabase.getInstance(), accountId, accountKey);
					scanMedia(name, 4, false);
					try {
						if (cursor != null && cursor.moveToFirst()) {
							do {
								String cloudId = cursor.getString(0);
								int fileType = cursor.getInt(2);
								if (cloudId != null && 2 == fileType) {
									CloudPhotoItem folder = CloudFolderDao.getInstance()
											.queryFolder(CacheDatabase.getInstance(), cloudId, accountKey, activity);
									if (folder == null) {
										continue;
									}
									folder.fileType = fileType;
									folder.displayName = cursor.getString(1);
									CloudAlbum album = new CloudAlbum();
									album.copyFrom(folder);
									Cursor c = ItemsInFolderTable.getInstance()
											.queryChildrenByType(CacheDatabase.getInstance(), accountId, accountKey, folder.cloudFileId, 4);
									try {
										if (c != null && c.moveToFirst()) {
											album.count = c.getCount();
											String coverId = c.getString(0);
											CloudPhotoItem cover = new CloudPhotoItem(activity);
											cover.cloudFileId = coverId;
											cover.accountKey = accountKey;
											cover.isLocal();
											cover.fileType = 1;
											album.cover = cover;
											if (listener != null) {
												listener.onItemProgress(album, 0);
											}
										}
									} catch (Exception e) {
									} finally {
										MediaUtils.closeQuietly(c);
									}
								}
							} while (cursor.moveToNext());
						}
					} catch (Exception e) {
					} finally {
						MediaUtils.closeQuietly(cursor);
					}
				}
			}
		}
	}

	// Reports the location tags holding files of the cloud account, then starts the query task.
	void loadCloudTags() {
		if (!TextUtils.isEmpty(name)) {
			String[] pairs = CloudUtils.splitKeyPair(name);
			if (pairs != null) {
				String accountId = pairs[0];
				String accountKey = pairs[1];
				if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(accountKey)) {
					Cursor cursor = TableTag.getInstance().queryByType(CacheDatabase.getInstance(), TableTag.TYPE.LOCATION);
					try {
						if (cursor != null && cursor.moveToFirst()) {
							do {
								CloudAlbum album = new CloudAlbum();
								album.dateModified = cursor.getLong(0);
								album.displayName = cursor.getString(1);
								album.status = cursor.getInt(2);
								Cursor c = TagFileDao.getInstance()
										.queryByTagId(CacheDatabase.getInstance(), album.dateModified, accountId, accountKey);
								try {
									if (c != null && c.moveToFirst()) {
										album.count = c.getCount();
										String cloudId = c.getString(0);
										if (cloudId != null) {
											CloudPhotoItem file = TableFile.getInstance()
													.findByCloudFileId(CacheDatabase.getInstance(), cloudId, accountKey, activity);
											if (file != null) {
												album.cover = file;
												if (listener != null) {
													listener.onItemProgress(album, 0);
												}
											}
										}
									}
								} catch (Exception e) {
								} finally {
									MediaUtils.closeQuietly(c);
								}
							} while (cursor.moveToNext());
						}
					} catch (Exception e) {
					} finally {
						MediaUtils.closeQuietly(cursor);
					}
					startLoading();
				}
			}
		}
	}

	// Reports every location tag with its first cloud file or local media as cover, then starts the query task.
	void loadTags() {
		Cursor cursor = TableTag.getInstance().queryByType(CacheDatabase.getInstance(), TableTag.TYPE.LOCATION);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					PhotoAlbum album = new PhotoAlbum();
					album.dateModified = cursor.getLong(0);
					album.displayName = cursor.getString(1);
					album.status = cursor.getInt(2);
					Cursor c = TagFileDao.getInstance()
							.queryByTagIdForUsers(CacheDatabase.getInstance(), album.dateModified);
					try {
						if (c != null && c.moveToFirst()) {
							// The count covers every user's files under the tag, whatever kind the
							// cover turns out to be.
							album.count = c.getCount();
							String cloudId = c.getString(0);
							String accountKey = c.getString(7);
							if (cloudId != null && accountKey != null) {
								CloudPhotoItem file = TableFile.getInstance()
										.findByCloudFileId(CacheDatabase.getInstance(), cloudId, accountKey, activity);
								if (file != null) {
									album.cover = file;
									if (listener != null) {
										listener.onItemProgress(album, 0);
									}
								}
							} else {
								long mediaId = c.getLong(1);
								if (mediaId > 0L) {
									ThumbnailItem item = new LocalPhotoItem(activity);
									item.mediaId = mediaId;
									if (!item.isValid()) {
										item = new LocalVideoItem(activity);
										item.mediaId = mediaId;
										if (!item.isValid()) {
											item = null;
										}
									}
									if (item != null) {
										album.cover = item;
										if (listener != null) {
											listener.onItemProgress(album, 0);
										}
									}
								}
							}
						}
					} catch (Exception e) {
					} finally {
						MediaUtils.closeQuietly(c);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			MediaUtils.closeQuietly(cursor);
		}
		startLoading();
	}

	/**
	 * Dispatches on the loader's own type. Tag types and bucket types parse typeId as a long, so a
	 * non-numeric id throws NumberFormatException; cloud types pass the folder id string
	 * unchanged. For example, type 210 with "12345" calls queryBucket(12345). Any other type
	 * returns null.
	 */
	public final PhotoAlbum getAlbum(String typeId) {
		PhotoAlbum album = null;
		switch (type) {
		case 207:
		case 312:
			long aid = Long.valueOf(typeId);
			album = findAlbum(aid);
			break;
		case 211:
		case 210:
		case 209:
			long bid = Long.valueOf(typeId);
			album = queryBucket(bid);
			break;
		case 314:
		case 315:
		case 313:
			album = queryAlbum(typeId);
			break;
		}
		return album;
	}

	/**
	 * Switches on the type parameter, not the loader's field. Local buckets map 211, 209 and 210
	 * to filters 4, 15 and 2, and cloud folders map 315, 314 and 313 the same way. Tag types 207,
	 * 312 and 106 pick their own helpers, and any other type returns null.
	 */
	public final ArrayList<PhotoItem> getItems(int type, String typeId) {
		ArrayList<PhotoItem> items = null;
		switch (type) {
		case 207:
			items = queryTagItemsAll(typeId);
			break;
		case 211:
			items = queryBucketFiles(typeId, 4);
			break;
		case 209:
			items = queryBucketFiles(typeId, 15);
			break;
		case 210:
			items = queryBucketFiles(typeId, 2);
			break;
		case 315:
			items = queryFilesByBucket(typeId, 4);
			break;
		case 314:
			items = queryFilesByBucket(typeId, 2);
			break;
		case 313:
			items = queryFilesByBucket(typeId, 15);
			break;
		case 312:
			items = queryTagFiles(typeId);
			break;
		case 106:
			items = queryTagItems(typeId);
			break;
		}
		return items;
	}

	public final void start() {
		// A Java thread cannot be started twice. Once the thread has finished, a repeat start
		// fails with IllegalThreadStateException, which is caught and printed. stop clears the
		// reference so that the next start builds a new thread.
		if (scanThread == null) scanThread = new ActionThread(this, (byte) 0);
		try {
			if (!scanThread.isAlive()) {
				// Set before the thread starts so that its loops see true from their first row.
				running = true;
				scanThread.start();
			}
		} catch (IllegalThreadStateException e) {
			e.printStackTrace();
		}
	}

	public final void setListener(LoadCallbacks listener) {
		this.listener = listener;
	}

	public final void setCallback(PhotoPageListener callback) {
		this.callback = callback;
	}

	public final void scanMedia(String accountKey, int type, boolean full) {
		String mimeType = "*/*";
		switch (type) {
		case 2:
			mimeType = "image/*";
			break;
		case 4:
			mimeType = "video/*";
			break;
		case 9:
			mimeType = "files";
			break;
		}
		cloudService.startFolderSync(accountKey, mimeType, full, new SyncListener(this, type));
	}

	/**
	 * Clearing running makes the loops that check it end after their current row. Dropping both
	 * references lets the next start and startLoading create fresh objects, because neither the
	 * thread nor the task is waited on or cancelled here.
	 */
	public final void stop() {
		running = false;
		scanThread = null;
		queryTask = null;
	}
}
