package com.arcsoft.PhotoJourni.opengl;

import android.content.Context;

/**
 * A texture of a drawable resource (badges, frames, icons), drawn at its own size or stretched.
 */
public class ResourceTexture extends Texture {
    public ResourceTexture(Context context, int resId) {
        this.bitmap = GLImage.load(context, resId);
    }
}
