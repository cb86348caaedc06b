package com.arcsoft.PhotoJourni.opengl;

import android.opengl.ETC1Util;

/**
 * A thumbnail compressed as ETC1, the form the loaders hand to the GPU. This renderer does not
 * decompress it: it draws as the plain block of Texture, at the thumbnail's size.
 */
public class EtcTexture extends Texture {
    final ETC1Util.ETC1Texture data;

    public EtcTexture(ETC1Util.ETC1Texture data) {
        this.data = data;
    }

    @Override
    public int getWidth() {
        return data != null ? data.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return data != null ? data.getHeight() : 0;
    }
}
