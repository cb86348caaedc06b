package com.arcsoft.PhotoJourni.opengl;

import android.graphics.Bitmap;

/**
 * A texture made from a bitmap the caller decoded.
 */
public class GLBitmap extends Texture {
    public GLBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
