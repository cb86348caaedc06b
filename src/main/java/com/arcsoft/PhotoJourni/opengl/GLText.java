/*
 * Draws a string once into a bitmap sized to fit it, which Texture then draws like any other
 * bitmap.
 */
package com.arcsoft.PhotoJourni.opengl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A line of text made into a texture of its own size.
 */
public class GLText extends Texture {

    private GLText(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** textSize is in pixels, color ARGB. */
    public static GLText create(String text, float textSize, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(color);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        String s = text == null ? "" : text;
        // The measured width is rounded up and kept at least 1, since a bitmap cannot be 0 pixels
        // wide; null text gives a 1-pixel bitmap.
        int w = Math.max(1, (int) Math.ceil(paint.measureText(s)));
        int h = Math.max(1, metrics.bottom - metrics.top);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // metrics.top is negative, so the baseline sits at -top: with top -20 and bottom 5, h is
        // 25 and the baseline is at 20.
        new Canvas(b).drawText(s, 0, -metrics.top, paint);
        return new GLText(b);
    }

    public static GLText create(String text, int textSize, int color) {
        return create(text, (float) textSize, color);
    }
}
