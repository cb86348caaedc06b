package com.arcsoft.PhotoJourni.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * The bitmap config the browser decodes into (chosen by the caller of PhotoActivity) and the
 * bitmap transforms its loaders share.
 */
public final class AppImageSettings {
    public static Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;
    public static Bitmap.Config preferredConfig = BITMAP_CONFIG;

    private AppImageSettings() {
    }

    /** ordinal is a Bitmap.Config ordinal; an unknown one keeps RGB_565. */
    public static void setBitmapConfig(int ordinal) {
        Bitmap.Config[] all = Bitmap.Config.values();
        BITMAP_CONFIG = (ordinal >= 0 && ordinal < all.length) ? all[ordinal] : Bitmap.Config.RGB_565;
        preferredConfig = BITMAP_CONFIG;
    }

    /** Bytes per pixel of config. */
    public static int toPixelFormat(Bitmap.Config config) {
        if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        }
        if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) {
            return 2;
        }
        return 4;
    }

    /** Turns bitmap clockwise by degrees; with recycle the source is recycled when a copy is made. */
    public static Bitmap rotate(Bitmap bitmap, int degrees, boolean recycle) {
        degrees = ((degrees % 360) + 360) % 360;
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        if (recycle && rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees, boolean recycle) {
        return rotate(bitmap, degrees, recycle);
    }

    /** A strip standing upright is laid on its side. */
    public static Bitmap rotateBitmap(Bitmap bitmap) {
        return rotate(bitmap, 90, true);
    }

    /** Keeps the middle of a picture more than twice as tall as wide, at twice its width. */
    public static Bitmap cropBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getHeight() <= bitmap.getWidth() * 2) {
            return bitmap;
        }
        int h = bitmap.getWidth() * 2;
        Bitmap cropped = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - h) / 2, bitmap.getWidth(), h);
        if (cropped != bitmap) {
            bitmap.recycle();
        }
        return cropped;
    }

    public static Bitmap cropTallImage(Bitmap bitmap) {
        return cropBitmap(bitmap);
    }

    /** Scales bitmap down so its longer side is maxSize; smaller bitmaps are kept. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null || maxSize <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = (float) maxSize / Math.max(w, h);
        if (scale >= 1f) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
