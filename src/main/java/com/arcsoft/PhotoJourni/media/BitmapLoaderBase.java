package com.arcsoft.PhotoJourni.media;

import android.graphics.Bitmap;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.thumbcache.Fetcher;
import com.arcsoft.PhotoJourni.thumbcache.JobContext;
import com.arcsoft.PhotoJourni.util.AppImageSettings;

/**
 * Loads the bitmap of one item of kind type (see PhotoItem.getSizeForType): decodeBitmap reads
 * the source, loadBitmap scales the result to targetSize.
 */
public abstract class BitmapLoaderBase implements Fetcher {
    protected final ActivityHost host;
    protected final String key;
    protected final int type;
    protected final int targetSize;
    protected final PhotoItem item;
    /** The size an item's own cached bitmap is asked at: cloud is the width, handler the height. */
    protected final SizeHolder cameraHolder = new SizeHolder();

    protected BitmapLoaderBase(int type, PhotoItem item) {
        this(item.host, item.mediaKey, type, PhotoItem.getSizeForType(type), item);
    }

    protected BitmapLoaderBase(ActivityHost host, String key, int type, int targetSize) {
        this(host, key, type, targetSize, null);
    }

    private BitmapLoaderBase(ActivityHost host, String key, int type, int targetSize, PhotoItem item) {
        this.host = host;
        this.key = key;
        this.type = type;
        this.targetSize = targetSize;
        this.item = item;
        cameraHolder.cloud = targetSize;
        cameraHolder.handler = targetSize;
    }

    public abstract Bitmap decodeBitmap(JobContext jc, int type);

    /** Null when the job is cancelled or the source gives no bitmap. */
    public Bitmap loadBitmap(JobContext jc) {
        if (jc.isCancelled()) {
            return null;
        }
        Bitmap bitmap = decodeBitmap(jc, type);
        if (bitmap == null || jc.isCancelled()) {
            return null;
        }
        return AppImageSettings.resizeBitmap(bitmap, targetSize);
    }

    @Override
    public Object fetch(JobContext jc) {
        return loadBitmap(jc);
    }
}
