package com.arcsoft.PhotoJourni.opengl;

import android.graphics.Bitmap;
import android.opengl.ETC1;
import android.opengl.ETC1Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A thumbnail compressed as ETC1, the form the loaders hand to the GPU. This renderer decodes it
 * once into the bitmap that Texture draws, at the thumbnail's size.
 */
public class EtcTexture extends Texture {
    public EtcTexture(ETC1Util.ETC1Texture data) {
        if (data != null) {
            int width = data.getWidth();
            int height = data.getHeight();
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 2).order(ByteOrder.nativeOrder());
            ETC1.decodeImage(data.getData(), pixels, width, height, 2, width * 2);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.copyPixelsFromBuffer(pixels);
        }
    }
}
