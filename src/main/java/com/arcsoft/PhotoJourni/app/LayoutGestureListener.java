/*
 * A GL view that clears its canvas on each draw and, on each layout, sizes the browser's content
 * view to its own width and height and reloads it.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.opengl.GLCanvas;
import com.arcsoft.PhotoJourni.opengl.GLView;

final class LayoutGestureListener extends GLView {
    final PhotoBrowser owner;

    LayoutGestureListener(PhotoBrowser photoBrowser) {
        super();
        owner = photoBrowser;
    }

    @Override
    protected final void onDraw(GLCanvas glcanvas) {
        glcanvas.clear();
    }

    @Override
    protected final void onLayout(boolean flag, int i, int j, int k, int l) {
        owner.contentView.setSize(k - i, l - j);
        owner.contentView.reload();
    }
}
