/*
 * Implements CacheService mostly by passing calls on to a MediaManager created from the activity
 * host, while itself holding the handed-on item list, a selection list and an index that outlive a
 * single call. Construction also gives the activity to the CloudManager singleton. Teardown goes
 * through release, which stops and joins any worker threads before releasing the MediaManager.
 * Volatile flags ask workers to stop, and requestWait with wakeWaiters pair on a private lock
 * object to wake one thread waiting on it.
 */
package com.arcsoft.PhotoJourni.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.Callback;
import com.arcsoft.PhotoJourni.cloud.FileInfo;

import java.util.ArrayList;
import java.util.List;

public final class CacheManager implements CacheService {
    private Context context;
    private ArrayList<PhotoItem> cachedItems;
    private CloudManager cloud;
    private boolean enabled = true;
    private int index;
    /**
     * Monitor for wakeWaiters; a thread waiting on it is resumed by one notify.
     */
    private Object lock = new Object();
    private Thread loadThread = null;
    /**
     * Worker objects holding a back reference to this manager.
     */
    private PhotoAlbum loadTask = new LoadWorker(this);
    private ArrayList<PhotoAlbum> pendingTasks = new ArrayList<>();
    private MediaManager provider;
    private Thread saveThread = null;
    private PhotoAlbum saveTask = new SaveWorker(this);
    private ArrayList<PhotoItem> selectedItems = new ArrayList<>();
    /**
     * Volatile, so a worker thread polling these sees a stop request set by joinThreads without
     * locking.
     */
    private volatile boolean stopSaving = false;
    private volatile boolean stopThumbs = false;
    private volatile boolean stopBackground = false;
    private volatile boolean waiting = false;
    private Thread thumbThread = null;

    /**
     * Private, so instances come only from create.
     */
    private CacheManager(ActivityHost activity) {
        this.context = activity.getContext();
        this.provider = MediaManager.create(activity);
        this.cloud = CloudManager.getInstance();
        this.cloud.setApp(activity);
    }

    public static CacheManager create(ActivityHost activity) {
        return new CacheManager(activity);
    }

    /**
     * Null-safe; the worker threads are joined before the provider is released, and a null
     * provider is skipped.
     */
    public static void release(CacheManager mPhotoDataAdapter) {
        if (mPhotoDataAdapter != null) {
            mPhotoDataAdapter.joinThreads();
            if (mPhotoDataAdapter.provider != null) {
                MediaManager.release(mPhotoDataAdapter.provider);
            }
        }
    }

    /**
     * Each non-null thread has its stop flag set and is joined, in the order load, thumbnail,
     * save, with the provider stopped before the load flag is set. An interrupt during a join is
     * caught, printed for the first two and silently ignored for the save thread, and the method
     * carries on to the next thread.
     */
    private void joinThreads() {
        if (this.loadThread != null) {
            try {
                if (this.provider != null) {
                    this.provider.stop();
                }
                this.stopBackground = true;
                this.loadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (this.thumbThread != null) {
            this.stopThumbs = true;
            try {
                this.thumbThread.join();
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
        if (this.saveThread != null) {
            this.stopSaving = true;
            try {
                this.saveThread.join();
            } catch (InterruptedException e3) {
            }
        }
    }

    @Override
    public final int getItemCount(int type) {
        return this.provider.countByType(type);
    }

    @Override
    public final int getKeyIndex(String str) {
        MediaManager provider = this.provider;
        return MediaManager.deleteBucket(str);
    }

    @Override
    public final int countMatching(String[] strArr) {
        return this.provider.loadBuckets(strArr);
    }

    @Override
    public final long getItemSize(PhotoItem item) {
        MediaManager provider = this.provider;
        return MediaManager.countFavorTags(item);
    }

    @Override
    public final PhotoAlbum openAlbum(int i, String str, String str2) {
        return this.provider.openAlbum(i, str, str2);
    }

    @Override
    public final String buildKey(CloudPhotoItem cloudPhotoItem) {
        MediaManager provider = this.provider;
        return MediaManager.buildFolderPath(cloudPhotoItem);
    }

    @Override
    public final void stopThreads() {
        joinThreads();
    }

    @Override
    public final void attachCloud(Callback callback) {
        this.provider.setCloudSource(callback);
    }

    @Override
    public final void setItems(ArrayList<PhotoItem> arrayList) {
        // The list object is made once and then refilled, so the provider keeps receiving the same
        // instance; the caller's list is copied, not kept.
        if (this.cachedItems == null) {
            this.cachedItems = new ArrayList<>();
        } else {
            this.cachedItems.clear();
        }
        this.cachedItems.addAll(arrayList);
        // The browser opened next reads the handed-on items as its current album.
        this.provider.setPrimaryList(this.cachedItems);
    }

    @Override
    public final void setSelection(ArrayList<PhotoItem> selected, ArrayList<PhotoItem> available) {
        // Selected items come first, then available ones; an item in both lists appears twice.
        this.selectedItems.clear();
        this.selectedItems.addAll(selected);
        this.selectedItems.addAll(available);
    }

    @Override
    public final void addUploads(List<FileInfo> list) {
        this.provider.updateBuckets(list);
    }

    @Override
    public final int getPathIndex(String str) {
        MediaManager provider = this.provider;
        return MediaManager.deleteLocalItem(str);
    }

    @Override
    public final PhotoAlbum openSpec(ArrayList<BaseMediaEntry> arrayList) {
        return this.provider.buildSelectedAlbum(arrayList);
    }

    @Override
    public final void wakeWaiters() {
        // Notifies only when requestWait set the flag since the last wake; the flag is cleared
        // first, so a repeated call does nothing.
        if (this.waiting) {
            this.waiting = false;
            synchronized (this.lock) {
                this.lock.notify();
            }
        }
    }

    @Override
    public final void setMode(int i) {
        this.provider.invalidateCaches(i);
    }

    @Override
    public final boolean isCached(PhotoItem item) {
        MediaManager provider = this.provider;
        return MediaManager.isFavor(item);
    }

    @Override
    public final int setIndex(int i) {
        // Returns the stored value unchanged; getIndex reads it back and reset sets it to 0.
        this.index = i;
        return i;
    }

    @Override
    public final int getItemIndex(PhotoItem item) {
        MediaManager provider = this.provider;
        return MediaManager.countTags(item);
    }

    @Override
    public final PhotoItem findItem(String str) {
        return this.provider.getItemByPath(str);
    }

    @Override
    public final void requestWait() {
        this.waiting = true;
    }

    @Override
    public final void removeItems(ArrayList<PhotoItem> arrayList) {
        // Unlike setItems, hands the caller's own list to the provider, with no copy kept in
        // cachedItems.
        this.provider.setPrimaryList(arrayList);
    }

    @Override
    public final int getPathCount(String str) {
        return this.provider.countForMime(str);
    }

    @Override
    public final Bitmap getThumbnail(PhotoItem item) {
        return this.provider.loadThumbnail(item);
    }

    @Override
    public final ArrayList<PhotoItem> getItems() {
        // Null before the first setItems and after reset; the live list is returned, not a copy.
        return this.cachedItems;
    }

    @Override
    public final void cacheItems(ArrayList<PhotoItem> arrayList) {
        // Read back through getTimeline, which returns the provider's secondary list.
        this.provider.setSecondaryList(arrayList);
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    @Override
    public final void removeItem(PhotoItem item) {
        MediaManager provider = this.provider;
        MediaManager.removeItem(item);
    }

    @Override
    public final PhotoAlbum getCurrentAlbum() {
        // Reads the provider's primary list, as last set by setItems or removeItems.
        return this.provider.getPrimaryList();
    }

    @Override
    public final void addItem(PhotoItem item) {
        this.provider.addToGroups(item);
    }

    @Override
    public final ArrayList<PhotoItem> getSelectedItems() {
        // The live list is returned, so callers' changes alter the stored selection.
        return this.selectedItems;
    }

    @Override
    public final void deleteItem(PhotoItem item) {
        this.provider.markInGroup(item);
    }

    @Override
    public final void clearState() {
        this.provider.cancelRefresh();
    }

    @Override
    public final ArrayList<AlbumInfo> getFolders() {
        return this.provider.getDateGroups();
    }

    @Override
    public final void flush() {
        this.provider.clearDateGroups();
    }

    @Override
    public final PhotoAlbum getTimeline() {
        return this.provider.getSecondaryList();
    }

    @Override
    public final int getTotalCount() {
        MediaManager provider = this.provider;
        return MediaManager.countLocations();
    }

    @Override
    public final void reload() {
        // Same call as setMode(0), followed by clearing the date groups, as flush also does.
        this.provider.invalidateCaches(0);
        this.provider.clearDateGroups();
    }

    @Override
    public final void reset() {
        // Dropping the reference, not clearing the list, leaves getItems null until the next
        // setItems builds a fresh list.
        this.selectedItems.clear();
        this.cachedItems = null;
        this.index = 0;
        this.provider.cancelRefresh();
    }

    @Override
    public final void saveState() {
        // The handed-on items and the index already live in this object until reset.
    }

    @Override
    public final PhotoAlbum getDefaultAlbum() {
        return this.provider.getSelectionResult();
    }
}
