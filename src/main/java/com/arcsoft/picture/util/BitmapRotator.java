package com.arcsoft.picture.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Turns and resizes bitmaps. Each call returns a new bitmap and leaves the input as it is, except
 * when nothing changes, where the input itself comes back.
 */
public final class BitmapRotator {

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales down to fit within maxWidth x maxHeight, keeping the aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (ratio >= 1.0f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                                         Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    /**
     * Fills exactly width x height: scales to cover it and crops the middle.
     */
    public static Bitmap fitToSize(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        float ratio = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.min(bitmap.getWidth(), Math.round(width / ratio));
        int h = Math.min(bitmap.getHeight(), Math.round(height / ratio));
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }

    /**
     * Decodes the file subsampled by a power of two, then scales it to fit within maxWidth x
     * maxHeight. Null when the file can't be decoded.
     */
    public static Bitmap decodeScaledBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return scaleBitmap(BitmapFactory.decodeFile(path, options), maxWidth, maxHeight);
    }
}
