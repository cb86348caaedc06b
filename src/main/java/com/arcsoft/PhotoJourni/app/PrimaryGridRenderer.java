/*
 * GL view that sizes and lays out the grid chosen by mode along with the path adapter, clears the
 * buffer before each draw and plays the owner's resume animation over the content until it ends.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.opengl.GLCanvas;
import com.arcsoft.PhotoJourni.opengl.GLView;

final class PrimaryGridRenderer extends GLView {
    final PhotoListScreen owner;

    PrimaryGridRenderer(PhotoListScreen photoListScreen) {
        super();
        owner = photoListScreen;
    }

    @Override
    protected final void onPrepareDraw(GLCanvas glcanvas) {
        glcanvas.clearBuffer();
    }

    @Override
    protected final void onLayout(boolean flag, int i, int j, int k, int l) {
        if (owner.mode == 0) {
            // The size is right minus left by bottom minus top; for example, bounds 0 to 1080 by 0
            // to 1920 give 1080 by 1920.
            owner.primaryGrid.setSize(k - i, l - j);
            // scrollPending is set by a tap in PrimaryGridListener, so the grid returns to the
            // tapped item. It is cleared afterwards so only the next layout scrolls.
            if (owner.scrollPending)
                owner.primaryGrid.scrollToPage(owner.lastItemIndex);
            else
                owner.primaryGrid.syncPosition();
            owner.scrollPending = false;
            owner.primaryGrid.invalidate();
        } else {
            owner.secondaryGrid.setSize(k - i, l - j);
            owner.secondaryGrid.syncPosition();
            owner.secondaryGrid.invalidate();
        }
        if (owner.pathAdapter != null) {
            owner.pathAdapter.setSize(k - i, l - j);
            owner.pathAdapter.invalidate();
        }
    }

    @Override
    protected final void onDraw(GLCanvas glcanvas) {
        // save and restore bracket the drawing, so canvas state changes made by the animation do
        // not carry past this draw.
        glcanvas.save(2);
        super.onDraw(glcanvas);
        if (owner.resumeAnimation != null) {
            // When drawFrame reports the animation has ended, it is cleared; invalidate is still
            // called, so one more frame is drawn without it.
            if (!owner.resumeAnimation.drawFrame(glcanvas))
                PhotoListScreen.clearResumeAnimation(owner);
            invalidate();
        }
        glcanvas.restore();
    }
}
