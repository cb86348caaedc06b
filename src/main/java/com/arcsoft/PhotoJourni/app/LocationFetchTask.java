/*
 * Background task that tags photos and videos with place names for an AlbumLoader host. When
 * host.name is null it queries the MediaStore for local images and videos that have coordinates.
 * Otherwise it splits host.name into an app id and a cloud id and reads cached files. Each item
 * that has no location tag yet either gets a stored LocationStamp or has its coordinates
 * reverse-geocoded. The task then saves the tag and reports the matching album through
 * host.listener.
 */
package com.arcsoft.PhotoJourni.app;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudUtils;
import com.arcsoft.PhotoJourni.cloud.LocationGeoStore;
import com.arcsoft.PhotoJourni.cloud.TableFile;
import com.arcsoft.PhotoJourni.cloud.TableTag;
import com.arcsoft.PhotoJourni.cloud.TagFileDao;
import com.arcsoft.PhotoJourni.media.LocalPhotoItem;
import com.arcsoft.PhotoJourni.media.LocalVideoItem;
import com.arcsoft.PhotoJourni.media.LocationStamp;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
final class LocationFetchTask extends AsyncTask {
    final AlbumLoader host;

    LocationFetchTask(AlbumLoader alh) {
        this.host = alh;
    }

    @SuppressLint("NewApi")
    private Void loadLocations() {
        PhotoItem item;

        Cursor cursor = null;
		// A null name means local media. An empty or unsplittable name ends the task with nothing
		// loaded.
		if (host.name == null) {
			final Uri uri = MediaStore.Files.getContentUri("external").buildUpon().
					appendQueryParameter("distinct", "true").build();
			// The filter skips buckets whose display name starts with a dot and keeps media_type 1
			// (image) or 3 (video). It drops rows whose latitude or longitude equals 0.0. The
			// newest items come first.
			cursor = host.contentResolver.query(uri,
					AlbumLoader.FILE_PROJECTION,
					"bucket_display_name NOT LIKE ?" +
					" AND (media_type=? OR media_type=?)" +
					" AND latitude<>? AND longitude<>?",
					new String[] { ".%", "1", "3", "0.0", "0.0" }, "datetaken DESC, date_modified DESC");
		} else {
			if (TextUtils.isEmpty(host.name)) {
				return null;
			}
			
			// Index 0 is read as the app id and index 1 as the full cloud id; if either is empty,
			// the task stops.
			String[] keyPair = CloudUtils.splitKeyPair(host.name);
			if (keyPair == null) {
				return null;
			}
			
			String mAppId = keyPair[0];
			String cloudFullId = keyPair[1];
			if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(cloudFullId)) {
				return null;
			}
			
			cursor = TableFile.getInstance().queryByFileType(CacheDatabase.getInstance(), mAppId, cloudFullId, 15);
		}
		
		// Stored locations are loaded before the loop, and a null result is replaced by an empty
		// list, so host.locations is never null while items are matched.
		host.locations = LocationGeoStore.getInstance().queryAll(CacheDatabase.getInstance());
		if (host.locations == null) {
			host.locations = new ArrayList<LocationStamp>();
		}

        try {
            // A null or empty cursor skips the loop; the finally block still closes it.
            if (cursor != null && cursor.moveToFirst()) {
				do {
					item = null;

					if (host.name == null) {
						// Column 1 is read as the media type and column 0 as the item's
						// uploadTime; rows of any other media type leave item null.
						final int colType = cursor.getInt(1);
						if (MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == colType) {
							final LocalPhotoItem photo = new LocalPhotoItem(host.activity);
							photo.uploadTime = cursor.getLong(0);
							photo.isLocal();
							
							item = photo;
						} else if (MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO == colType) {
							final LocalVideoItem video = new LocalVideoItem(host.activity);
							video.uploadTime = cursor.getLong(0);
							video.isLocal();
							
							item = video;
						}
					} else {
						// Cloud rows are turned into items by TableFile.fromCursor.
						item = TableFile.fromCursor(cursor, host.activity);
					}
					
					// Items already tagged with a location are skipped
					if (TagFileDao.getInstance().existsForType(CacheDatabase.getInstance(), item, TableTag.TYPE.LOCATION)) {
						// In a do-while loop, continue jumps to the moveToNext condition, so a
						// skipped item still moves the cursor forward.
						continue;
					}

                    // A stored LocationStamp found for the item is reused: its time is passed as
                    // the tag id and its label becomes the item's title.
                    final LocationStamp locationStamp = host.findLocation(item);
					if (locationStamp != null) {
						// The album is reported only when insert returns a positive value, so an
						// insert that returns zero or less sends no notice.
						if (TagFileDao.getInstance().insert(CacheDatabase.getInstance(), item, locationStamp.time, TableTag.TYPE.LOCATION) > 0) {
							item.title = locationStamp.label;
							host.listener.onItemLoaded(host.findAlbum(locationStamp.time));
						}
					} else {
                        // Without a stored match the coordinates are reverse-geocoded; a null
                        // place name leaves the item untagged.
                        final String location = host.reverseGeocode(item.latitude, item.longitude);
                        final String message = String.format("FetchLocationTask (%.9f, %.9f) at %s", item.latitude, item.longitude, location);
                        final String tag = AlbumLoader.TAG;
                        if (location != null) {
							long locationId;
							// An existing tag with the same name is reused; a non-positive id
							// means no tag was found, and a new location tag is inserted.
							locationId = TableTag.getInstance().getIdByName(CacheDatabase.getInstance(), location);
							if (locationId <= 0) {
								locationId = TableTag.getInstance().insertTag(CacheDatabase.getInstance(), location, TableTag.TYPE.LOCATION);
							}
							
							// The coordinates are saved to LocationGeoStore and also handed to the
							// host through addLocation, under the same tag id.
							LocationGeoStore.getInstance().insertLocation(CacheDatabase.getInstance(), locationId, item.latitude, item.longitude);
                            host.addLocation(item.latitude, item.longitude, locationId, location);
							if (TagFileDao.getInstance().insert(CacheDatabase.getInstance(), item, locationId, TableTag.TYPE.LOCATION) > 0) {
								item.title = location;
								host.listener.onItemLoaded(host.findAlbum(locationId));
							}
						}
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
            // Any exception ends the loop with no report; the cursor is closed whether the loop
            // finished or failed.
            MediaUtils.closeQuietly(cursor);
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] loadOperations) {
        // The operations argument is not used, and the task's result is always null.
        return loadLocations();
    }
}
