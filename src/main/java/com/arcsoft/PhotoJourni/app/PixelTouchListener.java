/*
 * Touch listener that marks a reload as pending when a touch on an ImageView lands on a bitmap
 * pixel whose int value is not negative. It always returns false, so the event goes on to other
 * handlers.
 */
package com.arcsoft.PhotoJourni.app;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class PixelTouchListener implements View.OnTouchListener {
    final PhotoActivity activity;
    final Bitmap bitmap;

    PixelTouchListener(PhotoActivity a, Bitmap bmp) {
        this.activity = a;
        this.bitmap = bmp;
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();
        // A packed ARGB pixel is non-negative only when its alpha is below 128, so only mostly
        // transparent pixels count; the bounds checks keep getPixel inside the bitmap.
        if ((view instanceof ImageView) && x >= 0 && y >= 0 && x < bitmap.getWidth()
                && y < bitmap.getHeight() && bitmap.getPixel(x, y) >= 0) {
            activity.markReloadPending();
		}
		return false;
    }
}
