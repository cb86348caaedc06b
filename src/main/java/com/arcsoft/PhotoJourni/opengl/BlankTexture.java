package com.arcsoft.PhotoJourni.opengl;

/**
 * A plain light layer, drawn behind an empty grid.
 */
public class BlankTexture extends Texture {
    private static final int COLOR = 0xfff4f4f4;

    @Override
    public void draw(GLCanvas canvas, int x, int y, int w, int h, boolean dim) {
        canvas.fillRect(x, y, w, h, COLOR);
    }
}
