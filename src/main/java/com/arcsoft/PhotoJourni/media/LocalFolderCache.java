package com.arcsoft.PhotoJourni.media;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.data.LocalCacheProvider;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * MediaManager for local folders, with every collection starting empty. cancelled is volatile so
 * one thread can set it and another can read it without locking.
 */
public final class LocalFolderCache extends MediaManager {
    private HashMap<String, PhotoAlbum> albumsByKey = new HashMap<>();
    private int loadedCount = 0;
    private HashMap<String, Integer> indexByKey = new HashMap<>();
    private ArrayList<LocalCacheProvider.LocationFolderItem> locationFolders = new ArrayList<>();
    private HashMap<LocalCacheProvider.LocationFolderItem, Integer> folderIndex = new HashMap<>();
    private ArrayList<PhotoItem> localItems = new ArrayList<>();
    private String currentKey = null;
    private int pendingCount = 0;
    private boolean autoRefresh2 = true;
    private int fileCount = 0;
    private int resultCount = 0;
    private volatile boolean cancelled = false;
    private Thread scanThread = null;

    public LocalFolderCache(ActivityHost activity) {
        super(activity);
    }
}
