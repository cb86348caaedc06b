/*
 * Makes fixed-size thumbnails and fills item data from the app's CacheService. fitToFrame rotates
 * the image, crops very tall ones, then scales the result into a frame of MediaManager.thumbSize
 * by thumbRows pixels, keeping the aspect ratio. In fillFrom, the action picks an index lookup or
 * a size lookup and sets synced to match. getTimestamp reports uploadTime.
 */
package com.arcsoft.PhotoJourni.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.thumbcache.DataFlags;
import com.arcsoft.PhotoJourni.thumbcache.Fetcher;
import com.arcsoft.PhotoJourni.thumbcache.RegionDecoder;
import com.arcsoft.PhotoJourni.util.AppImageSettings;

public class ThumbnailItem extends PhotoItem {
    private static final String TAG2 = ThumbnailItem.class.getSimpleName();
    public static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    /**
     * Returns a new frame bitmap; the bitmap left after rotating and cropping is recycled, so
     * callers must not draw it afterward.
     */
    protected final Bitmap fitToFrame(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // A nonzero sortIndex is passed to rotateBitmap as its rotation argument.
        if (this.sortIndex != 0) {
            bitmap = AppImageSettings.rotateBitmap(bitmap, this.sortIndex, false);
        }
        // An image more than twice as tall as it is wide, such as 100 by 250, goes through
        // cropBitmap before scaling.
        if (bitmap.getHeight() > bitmap.getWidth() * 2) {
            bitmap = AppImageSettings.cropBitmap(bitmap);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The frame is thumbSize wide and thumbRows tall.
        Bitmap temp = Bitmap.createBitmap(MediaManager.thumbSize, MediaManager.thumbRows, AppImageSettings.BITMAP_CONFIG);
        Canvas canvas = new Canvas(temp);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // Clearing to 0 leaves the part of the frame the image does not cover transparent.
        canvas.drawColor(0);
        Bitmap.Config bmConfig = bitmap.getConfig();
        int thumbw;
        int thumbh;
        // A wide image fills the frame width and a tall or square one fills the height; for
        // example, with a 200 by 200 frame, a 400 by 300 image becomes 200 by 150, drawn at the
        // top-left corner.
        if (w > h) {
            thumbw = MediaManager.thumbSize;
            thumbh = (MediaManager.thumbSize * h) / w;
        } else {
            thumbh = MediaManager.thumbRows;
            thumbw = (MediaManager.thumbRows * w) / h;
        }
        // A bitmap in another config is first copied to BITMAP_CONFIG, and both the source and the
        // copy are recycled after drawing.
        if (AppImageSettings.BITMAP_CONFIG != bmConfig) {
            Bitmap tmp = bitmap.copy(AppImageSettings.BITMAP_CONFIG, false);
            bitmap.recycle();
            canvas.drawBitmap(tmp, null, new Rect(0, 0, thumbw, thumbh), paint);
            tmp.recycle();
            return temp;
        }
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, thumbw, thumbh), paint);
        bitmap.recycle();
        return temp;
    }

    public ThumbnailItem(ActivityHost context) {
        super(context);
    }

    /**
     * Action 0 looks up the item index and marks it unsynced; action 1 fetches the size only when
     * the item is not already cached, then marks it synced; any other action does nothing, and the
     * result is always true.
     */
    @Override
    public final boolean fillFrom(int action, DataFlags flags) {
        CacheService service = this.context.getMediaStore();
        if (action == 0) {
            service.getItemIndex(this);
            this.synced = false;
        } else if (action == 1 && !service.isCached(this)) {
            this.context.getMediaStore().getItemSize(this);
            this.synced = true;
        }
        return true;
    }

    @Override
    public Fetcher<Bitmap> loadThumbs(int flags) {
        return null;
    }

    @Override
    public Fetcher<RegionDecoder> loadItems() {
        return null;
    }

    @Override
    public final long getTimestamp() {
        return this.uploadTime;
    }

    @Override
    public final void reset() {
    }
}
