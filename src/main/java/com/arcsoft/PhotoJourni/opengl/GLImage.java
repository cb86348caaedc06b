package com.arcsoft.PhotoJourni.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A texture of a drawable resource, drawn stretched to the size asked for; it serves wherever a
 * ResourceTexture is asked for.
 */
public class GLImage extends ResourceTexture {
    private static final int SHAPE_SIZE = 32;

    public GLImage(Context context, int resId) {
        super(context, resId);
    }

    /** A bitmap resource as it is; any other drawable (a shape) painted on a small square. */
    static Bitmap load(Context context, int resId) {
        Drawable d = context.getResources().getDrawable(resId, null);
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : SHAPE_SIZE;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : SHAPE_SIZE;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(b));
        return b;
    }
}
