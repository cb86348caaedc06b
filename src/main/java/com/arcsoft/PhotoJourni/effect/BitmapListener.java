package com.arcsoft.PhotoJourni.effect;

import android.graphics.Bitmap;

/**
 * Receives the bitmap an effect produced.
 */
public interface BitmapListener {
    void onBitmap(Bitmap bitmap);
}
