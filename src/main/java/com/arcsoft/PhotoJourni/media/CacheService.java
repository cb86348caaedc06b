package com.arcsoft.PhotoJourni.media;

import android.graphics.Bitmap;

import com.arcsoft.PhotoJourni.cloud.Callback;
import com.arcsoft.PhotoJourni.cloud.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache and media operations implemented by CacheManager, mostly by passing through to its media
 * provider.
 */
public interface CacheService {
    void addItem(PhotoItem item);

    void addUploads(List<FileInfo> list);

    void attachCloud(Callback callback);

    String buildKey(CloudPhotoItem cloudPhotoItem);

    void cacheItems(ArrayList<PhotoItem> arrayList);

    void clearState();

    int countMatching(String[] strArr);

    void deleteItem(PhotoItem item);

    PhotoItem findItem(String str);

    void flush();

    ArrayList<PhotoItem> getItems();

    int getItemCount(int i);

    long getItemSize(PhotoItem item);

    int getItemIndex(PhotoItem item);

    int getIndex();

    int getKeyIndex(String str);

    int getPathIndex(String str);

    int getPathCount(String str);

    ArrayList<AlbumInfo> getFolders();

    PhotoAlbum getCurrentAlbum();

    PhotoAlbum getTimeline();

    PhotoAlbum getDefaultAlbum();

    int getTotalCount();

    boolean isCached(PhotoItem item);

    PhotoAlbum openAlbum(int i, String str, String str2);

    PhotoAlbum openSpec(ArrayList<BaseMediaEntry> arrayList);

    void removeItem(PhotoItem item);

    void removeItems(ArrayList<PhotoItem> arrayList);

    /**
     * Pairs with wakeWaiters. In CacheManager a wake notifies only after a wait has been
     * requested.
     */
    void requestWait();

    int setIndex(int i);

    void setItems(ArrayList<PhotoItem> arrayList);

    void setMode(int i);

    /**
     * CacheManager stores the first list followed by the second as one selection.
     */
    void setSelection(ArrayList<PhotoItem> arrayList, ArrayList<PhotoItem> arrayList2);

    Bitmap getThumbnail(PhotoItem item);

    void stopThreads();

    void wakeWaiters();

    ArrayList<PhotoItem> getSelectedItems();

    /** Marks every listing stale, so the next query reads the media again. */
    void reload();

    /** Forgets the selection, the handed-on items and the index, as a new screen starts. */
    void reset();

    /** Keeps what the next screen reads (the handed-on items and the index). */
    void saveState();
}
