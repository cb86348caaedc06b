/*
 * MediaManager subclass whose constructor only passes the activity host to the superclass; its
 * fields start as empty maps and lists, zero counters, a null key and thread, and autoRefresh2 set
 * to true.
 */
package com.arcsoft.PhotoJourni.media;

import com.arcsoft.PhotoJourni.app.ActivityHost;

import java.util.ArrayList;
import java.util.HashMap;

public final class LocalFolderCache extends MediaManager {
    private HashMap<String, PhotoAlbum> albumsByKey = new HashMap<>();
    private int loadedCount = 0;
    private HashMap<String, Integer> indexByKey = new HashMap<>();
    private ArrayList<LocationStamp> locationFolders = new ArrayList<>();
    private HashMap<LocationStamp, Integer> folderIndex = new HashMap<>();
    private ArrayList<PhotoItem> localItems = new ArrayList<>();
    private String currentKey = null;
    private int pendingCount = 0;
    private boolean autoRefresh2 = true;
    private int fileCount = 0;
    private int resultCount = 0;
    /**
     * Volatile, so a flag set on one thread is seen by another without locking.
     */
    private volatile boolean cancelled = false;
    private Thread scanThread = null;

    public LocalFolderCache(ActivityHost activity) {
        super(activity);
    }
}
