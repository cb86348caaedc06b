/*
 * A contract for drawing indexed pages and their bounds on a GLCanvas, reporting the count and
 * current index, and resetting.
 */
package com.arcsoft.PhotoJourni.ui;

import android.graphics.RectF;

import com.arcsoft.PhotoJourni.opengl.GLCanvas;

public interface PageRenderer {

    int getCount();

    void drawPage(GLCanvas canvas, int i, int j, int k, int l);

    void drawPageBounds(GLCanvas canvas, RectF rectf, RectF rectf1);

    int getCurrentIndex();

    void reset();
}
