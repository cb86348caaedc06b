package com.arcsoft.PhotoJourni.media;

import com.arcsoft.PhotoJourni.thumbcache.Fetcher;

import java.util.ArrayList;

/**
 * A set of items the browser shows together: a folder, a tag, a cloud album or a selection. cover
 * is the item its tile shows; subAlbums holds the albums inside a folder.
 */
public class PhotoAlbum extends BaseMediaEntry {
    public ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
    public ArrayList<PhotoItem> entries = new ArrayList<PhotoItem>();
    public ArrayList<PhotoItem> files = new ArrayList<PhotoItem>();
    public ArrayList<PhotoAlbum> subAlbums;
    public PhotoItem cover;
    public String title;
    public String summary;
    public String source;
    public String accountId;
    public String accountName;
    public int mode;
    public long bucketId;
    public String bucketName;
    public int count;
    public int status;
    public int selectedIndex;
    /** The item count a query reported before the items themselves are loaded. */
    public int cachedSize;
    /** A count cache is stale until it is computed again; loader, when set, computes it. */
    public boolean stale = true;
    public Fetcher<Integer> loader;
    private boolean active;

    public PhotoAlbum() {
    }

    public int getCount() {
        // The folder loaders write the count their query reported as count, the tag lists as
        // cachedSize.
        return items != null && !items.isEmpty() ? items.size() : cachedSize != 0 ? cachedSize : count;
    }

    /** The count loader computes, or the known count when there is no loader. */
    public int load() {
        Integer n = loader != null ? loader.fetch(null) : null;
        return n != null ? n : getCount();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
