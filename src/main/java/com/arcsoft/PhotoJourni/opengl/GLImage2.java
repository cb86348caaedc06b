package com.arcsoft.PhotoJourni.opengl;

import android.content.Context;

/**
 * A texture of a drawable resource (badges, frames, icons), drawn at its own size or stretched.
 */
public class GLImage2 extends Texture {
    public GLImage2(Context context, int resId) {
        this.bitmap = GLImage.load(context, resId);
    }
}
