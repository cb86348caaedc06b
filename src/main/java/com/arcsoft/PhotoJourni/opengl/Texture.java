package com.arcsoft.PhotoJourni.opengl;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A picture the canvas draws, backed by a bitmap; without one it draws as a plain grey block the
 * size asked for.
 */
abstract class Texture {
    private static final int PLACEHOLDER_COLOR = 0xffd0d0d0;

    protected Bitmap bitmap;

    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    public void draw(GLCanvas canvas, int x, int y) {
        draw(canvas, x, y, getWidth(), getHeight(), false);
    }

    public void draw(GLCanvas canvas, int x, int y, int w, int h, boolean dim) {
        if (bitmap == null || bitmap.isRecycled()) {
            canvas.fillRect(x, y, w, h, PLACEHOLDER_COLOR);
            return;
        }
        canvas.drawBitmap(bitmap, null, new RectF(x, y, x + w, y + h));
    }

    /** Draws the source part of the picture (in its pixels) into target. */
    public void draw(GLCanvas canvas, RectF source, RectF target) {
        if (bitmap == null || bitmap.isRecycled()) {
            canvas.fillRect(target.left, target.top, target.width(), target.height(), PLACEHOLDER_COLOR);
            return;
        }
        Rect src = new Rect();
        source.round(src);
        canvas.drawBitmap(bitmap, src, target);
    }

    public void recycle() {
        bitmap = null;
    }
}
