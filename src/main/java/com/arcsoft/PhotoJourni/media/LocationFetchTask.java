/*
 * Assigns location tags to geotagged files in the cache database on a background thread. For each
 * untitled file without a location link, a nearby stamp cached by MediaManager is tried first, and
 * only if none is found is the geocoder asked for a locality. A new locality name creates a tag
 * and registers a stamp so later nearby files skip geocoding. Every link that is stored sets the
 * item's title and posts message 203 with the item to the UI handler, and finishing clears the
 * owner's refreshing state.
 */
package com.arcsoft.PhotoJourni.media;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Message;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.TableFile;
import com.arcsoft.PhotoJourni.cloud.TableTag;
import com.arcsoft.PhotoJourni.cloud.TableTag.TYPE;
import com.arcsoft.PhotoJourni.cloud.TagFileDao;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

import java.io.IOException;

final class LocationFetchTask extends AsyncTask {
    /**
     * Must be set before execute; supplies host, geocoder, uiHandler and the refreshing flag.
     */
    MediaManager owner;

    LocationFetchTask() {
    }

    private Void fetchLocations() {
        Thread.currentThread().setName("FetchLocationTask");
        Cursor cursor = TableFile.getInstance().queryLocated(CacheDatabase.getInstance());
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PhotoItem item = TableFile.fromCursor(cursor, this.owner.host);
                    // Items that already have a title or a location link are skipped, so running
                    // the task again adds no duplicate links.
                    if (item != null && item.title == null && !TagFileDao.getInstance().existsForType(CacheDatabase.getInstance(), item, TYPE.LOCATION)) {
                        // A cached stamp, when one is found, avoids a geocoder request.
                        LocationStamp loc = MediaManager.findNearbyStamp(this.owner, item);
                        if (loc != null) {
                            // loc.time goes in the argument slot that the geocoder path below
                            // fills with a tag id.
                            long result = TagFileDao.getInstance().insert(CacheDatabase.getInstance(), item, loc.time, TYPE.LOCATION);
                            if (result > 0) {
                                item.title = loc.label;
                                Message msg = this.owner.uiHandler.obtainMessage();
                                msg.what = 203;
                                msg.obj = item;
                                this.owner.uiHandler.sendMessage(msg);
                            }
                        } else {
                            String name = null;
                            try {
                                // An IOException leaves name null, so no link is stored and the
                                // item is picked up again on a later run.
                                name = MediaUtils.geocodeLocality(this.owner.geocoder, item.latitude, item.longitude);
                                String str = "FetchLocationTask (%.9f, %.9f) at %s";
                                Object[] objArr = new Object[]{Double.valueOf(item.latitude), Double.valueOf(item.longitude), name};
                                String.format(str, objArr);
                                String str2 = MediaManager.TAG;
                            } catch (IOException e) {
                            }
                            if (name != null) {
                                long tagId = TableTag.getInstance().getIdByName(CacheDatabase.getInstance(), name);
                                // A stamp is registered only when the tag is newly created;
                                // matching an existing tag name adds none.
                                if (tagId <= 0) {
                                    tagId = TableTag.getInstance().insertTag(CacheDatabase.getInstance(), name, TYPE.LOCATION);
                                    MediaManager.addLocationStamp(this.owner, item.latitude, item.longitude, tagId, name);
                                }
                                // If insertTag also fails and returns zero or less, the item gets
                                // no link.
                                if (tagId > 0) {
                                    long result = TagFileDao.getInstance().insert(CacheDatabase.getInstance(), item, tagId, TYPE.LOCATION);
                                    if (result > 0) {
                                        item.title = name;
                                        Message msg = this.owner.uiHandler.obtainMessage();
                                        msg.what = 203;
                                        msg.obj = item;
                                        this.owner.uiHandler.sendMessage(msg);
                                    }
                                }
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e2) {
        } finally {
            // Any exception thrown inside the loop ends the whole scan, and the cursor is still
            // closed here.
            MediaUtils.closeQuietly(cursor);
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return fetchLocations();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // Runs on the UI thread; the refreshing flag is read before clearRefreshing resets it, so
        // message 110 is sent only for a refresh that was pending.
        if (this.owner.refreshing) {
            this.owner.uiHandler.sendEmptyMessage(110);
        }
        MediaManager.clearRefreshing(this.owner);
        super.onPostExecute((Void) obj);
    }

    @Override
    protected final void onProgressUpdate(Object[] objArr) {
        super.onProgressUpdate((Integer[]) objArr);
    }
}
