package com.arcsoft.PhotoJourni.opengl;

/**
 * A colour (ARGB) and line width that lines and outlines are drawn with.
 */
public class GLColor {
    int color = 0xffffffff;
    float lineWidth = 3f;

    public void setColor(int color) {
        this.color = color;
    }
}
