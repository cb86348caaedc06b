package com.arcsoft.PhotoJourni.opengl;

import android.graphics.RectF;

/**
 * A loaded thumbnail kept in a view's cache; width and height are the picture's own size, which
 * the view sets after it is made.
 */
public class CachedTexture {
    public int width;
    public int height;
    private Texture texture;

    public CachedTexture(EtcTexture texture) {
        this.texture = texture;
        this.width = texture.getWidth();
        this.height = texture.getHeight();
    }

    public void draw(GLCanvas canvas, RectF source, RectF target) {
        if (texture != null) {
            texture.draw(canvas, source, target);
        }
    }

    /** True while a fade-in runs; this renderer shows a texture at once. */
    public boolean isAnimating() {
        return false;
    }

    public void recycle() {
        if (texture != null) {
            texture.recycle();
            texture = null;
        }
    }
}
