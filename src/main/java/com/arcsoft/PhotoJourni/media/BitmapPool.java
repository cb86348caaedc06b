/*
 * Pools bitmaps so that decode can hand one to BitmapFactory as inBitmap and reuse its memory, in
 * one of two modes chosen by the constructor. A sized pool holds bitmaps of one fixed width and
 * height and hands out the most recently released one. The no-argument pool holds up to four
 * bitmaps of any size and returns one only if it matches the bounds of the image being decoded.
 * decode takes a candidate from the pool, and any candidate the decoder did not use goes back
 * through release.
 */
package com.arcsoft.PhotoJourni.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.arcsoft.PhotoJourni.thumbcache.BitmapDecoder;
import com.arcsoft.PhotoJourni.thumbcache.JobContext;
import com.arcsoft.PhotoJourni.util.AppImageSettings;
import com.arcsoft.PhotoJourni.util.MathUtils;

import java.util.ArrayList;

public final class BitmapPool {
    private final int mHeight;
    private final int mMaxSize;
    private final ArrayList<Bitmap> mPool;
    /**
     * True only for the sized constructor; it picks acquire or takeMatching in decode, and whether
     * release recycles bitmaps of other sizes.
     */
    private final boolean mReusable;
    private final int mWidth;

    public BitmapPool() {
        this.mWidth = -1;
        this.mHeight = -1;
        // Unsized mode: keeps up to four bitmaps of any dimensions.
        this.mMaxSize = 4;
        this.mPool = new ArrayList<>(4);
        this.mReusable = false;
    }

    public BitmapPool(int width, int height, int maxSize) {
        this.mWidth = width;
        this.mHeight = height;
        this.mMaxSize = maxSize;
        this.mPool = new ArrayList<>(maxSize);
        this.mReusable = true;
    }

    /**
     * Unsized mode only, as checkState enforces; scans from newest to oldest, removes the first
     * bitmap with exactly the given width and height, and returns null when none matches.
     */
    private synchronized Bitmap takeMatching(int width, int height) {
        Bitmap bitmap = null;
        MathUtils.checkState(!this.mReusable);
        for (int i = this.mPool.size() - 1; i >= 0; i--) {
            Bitmap item = this.mPool.get(i);
            if (item.getWidth() == width && item.getHeight() == height) {
                bitmap = this.mPool.remove(i);
                break;
            }
        }
        return bitmap;
    }

    /**
     * Sized mode only; takes from the end of the list, so the most recently released bitmap comes
     * back first, or null when the pool is empty.
     */
    public final synchronized Bitmap acquire() {
        Bitmap bitmap;
        MathUtils.checkState(this.mReusable);
        if (this.mPool.size() > 0) {
            bitmap = this.mPool.remove(this.mPool.size() - 1);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    public final Bitmap decode(JobContext jc, byte[] data, int byteArrayOffset, int byteCount, BitmapFactory.Options options) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        // A zero or negative sample size is treated as 1, so such requests also take the reuse
        // path below.
        if (options.inSampleSize <= 0) {
            options.inSampleSize = 1;
        }
        options.inPreferredConfig = AppImageSettings.BITMAP_CONFIG;
        // Reuse a pooled bitmap when decoding at full size
        if (Build.VERSION.SDK_INT > 10) {
            Bitmap bitmap = null;
            // A candidate is offered only at sample size 1; a sized pool offers any pooled bitmap,
            // and an unsized pool first reads the source bounds so it can pick one with the same
            // outWidth and outHeight.
            if (options.inSampleSize == 1) {
                if (this.mReusable) {
                    bitmap = acquire();
                } else {
                    BitmapDecoder.decodeBounds(jc, data, byteArrayOffset, byteCount, options);
                    bitmap = takeMatching(options.outWidth, options.outHeight);
                }
            }
            // Assigning null here also clears any inBitmap the caller set, whenever no pooled
            // candidate was found.
            options.inBitmap = bitmap;
        }
        try {
            Bitmap jp = BitmapDecoder.decode(jc, data, byteArrayOffset, byteCount, options);
            // If the decoder returned the candidate itself, that bitmap now belongs to the caller;
            // otherwise the unused candidate is returned to the pool.
            if (Build.VERSION.SDK_INT <= 10 || options.inBitmap == null || options.inBitmap == jp) {
                return jp;
            }
            release(options.inBitmap);
            options.inBitmap = null;
            return jp;
        } catch (IllegalArgumentException e) {
            if (Build.VERSION.SDK_INT <= 10) {
                return BitmapDecoder.decode(jc, data, byteArrayOffset, byteCount, options);
            }
            if (options.inBitmap == null) {
                throw e;
            }
            release(options.inBitmap);
            options.inBitmap = null;
            return BitmapDecoder.decode(jc, data, byteArrayOffset, byteCount, options);
        }
    }

    public final void release(Bitmap in) {
        if (in != null) {
            // A sized pool recycles a bitmap whose dimensions differ from its own instead of
            // keeping it; an unsized pool accepts any size.
            if (this.mReusable && (in.getWidth() != this.mWidth || in.getHeight() != this.mHeight)) {
                in.recycle();
            } else {
                synchronized (this) {
                    // When the pool is full, index 0, the oldest entry, is removed from the list
                    // before appending; for example, with maxSize 4 and four entries, a fifth
                    // release drops the first-released bitmap.
                    if (this.mPool.size() >= this.mMaxSize) {
                        this.mPool.remove(0);
                    }
                    this.mPool.add(in);
                }
            }
        }
    }

    public final synchronized void clear() {
        this.mPool.clear();
    }
}
