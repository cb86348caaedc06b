package com.arcsoft.PhotoJourni.media;

import android.graphics.Bitmap;
import android.os.Handler;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.TagFileDao;
import com.arcsoft.PhotoJourni.cloud.TextureInfo;
import com.arcsoft.PhotoJourni.thumbcache.Fetcher;
import com.arcsoft.PhotoJourni.thumbcache.RegionDecoder;

import java.util.ArrayList;

/**
 * One photo, video or cloud file of the browser. A group (a day of the timeline, a folder) keeps
 * its members in children. Local items are keyed "local/<media store id>".
 */
public class PhotoItem extends BaseMediaEntry {
    /** Thumbnail kind 2 of getSizeForType is the grid's square; others are screen-sized. */
    public static final int TYPE_THUMB = 2;
    private static final int PREVIEW_SIZE = 1024;
    private static final int THUMB_SIZE = 200;

    public final ActivityHost context;
    public final ActivityHost host;
    /** Wanted thumbnail size: cloud is the width, handler the height. */
    protected final SizeHolder cameraHolder = new SizeHolder();
    public ArrayList<PhotoItem> children = new ArrayList<PhotoItem>();

    public long id;
    public long mediaId;
    public String mediaKey;
    public String itemKey;
    public String path;
    public String filePath;
    public String localPath;
    public String cachePath;
    public String cachedPath;
    public String url;
    public String thumbUrl;
    public String name;
    public String title;
    public String subtitle;
    public String description;
    public String caption;
    public String author;
    public String owner;
    public String tag;
    public String mimeType;
    public String mediaType;
    public String type;
    public String groupId;
    public String groupName;
    public String albumName;
    public String location;
    public String locationName;
    public String parentId;
    public String accountKey;
    public String cloudFileId;
    public String cloudType;
    public String provider;
    public String source;
    public String sourceId;
    public String screennail;
    public String fullCache;

    public long size;
    public long fileSize;
    public long duration;
    public long dateAdded;
    public long dateTaken;
    public long displayTime;
    public long modifiedTime;
    public long timestamp;
    public long startTime;
    public long endTime;
    public long uploadTime;
    public long tagId;

    public int width;
    public int height;
    public int previewWidth;
    public int previewHeight;
    public int textureWidth;
    public int textureHeight;
    public int orientation;
    public int rotation;
    public int sortIndex;
    public int fileType;
    public int mediaKind;
    public int sourceType;
    public int status;
    public int syncState;
    public int loadState;
    public int groupFlag;
    public int version;

    public double latitude;
    public double longitude;
    public float progress;

    public boolean enabled;
    public boolean favorite;
    public boolean selected;
    public boolean synced;
    public boolean tagged;
    public boolean dirty;
    public boolean isVideo;
    public boolean isPanorama;
    public boolean hasDownloadRecord;
    private boolean loaded;

    public PhotoItem(ActivityHost context) {
        this.context = context;
        this.host = context;
        cameraHolder.cloud = MediaManager.thumbSize > 0 ? MediaManager.thumbSize : THUMB_SIZE;
        cameraHolder.handler = MediaManager.thumbRows > 0 ? MediaManager.thumbRows : THUMB_SIZE;
    }

    /** The longest side a decoded bitmap of this kind needs. */
    public static int getSizeForType(int type) {
        if (type == TYPE_THUMB) {
            return MediaManager.thumbSize > 0 ? MediaManager.thumbSize : THUMB_SIZE;
        }
        return PREVIEW_SIZE;
    }

    /**
     * Loads the item from its store; callers set uploadTime to the media store id first. False
     * when the row is gone.
     */
    public boolean isLocal() {
        // The loaders write the media store id as mediaId, the items read it as uploadTime.
        if (uploadTime <= 0) {
            uploadTime = mediaId;
        }
        if (id <= 0) {
            id = uploadTime;
        }
        return reload();
    }

    public boolean isValid() {
        // The loaders write the media store id as mediaId; an item made from that id alone (an
        // album's cover) is read from its store here, as isLocal reads it.
        if (id <= 0 && mediaId > 0) {
            id = mediaId;
            return isLocal();
        }
        return exists();
    }

    public boolean exists() {
        return true;
    }

    public boolean reload() {
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void reset() {
    }

    public long getId() {
        return id;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    public String getCacheKey() {
        return mediaKey;
    }

    /** The rotation in degrees the picture is shown at. */
    public int getIndex() {
        return sortIndex;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int delete(ActivityHost host, int operation) {
        return deleteFiles(host, operation);
    }

    /** Null when the item has no decoder for its whole picture. */
    public Fetcher<RegionDecoder> loadItems() {
        return null;
    }

    public Fetcher<Bitmap> loadThumbs(int type) {
        return null;
    }

    public Bitmap getThumbnailBitmap(int reqWidth, int reqHeight) {
        return null;
    }

    public Bitmap loadBitmap(int maxWidth, int maxHeight) {
        return getThumbnailBitmap(maxWidth, maxHeight);
    }

    public TextureInfo loadTexture(int reqWidth, int reqHeight) {
        return null;
    }

    public TextureInfo getCloudInfo(int maxWidth, int maxHeight) {
        return loadTexture(maxWidth, maxHeight);
    }

    /** Drops the tag records of an item that is gone from the device. */
    public void removeRecord(ActivityHost host, Handler handler) {
        TagFileDao.getInstance().deleteByFile(CacheDatabase.getInstance(), this);
    }
}
