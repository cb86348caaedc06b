/*
 * GL view that clears the buffer as its background. On every layout it hands its new width and
 * height to the viewer's photo view and stores them in pendingCount and savedCount.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.opengl.GLCanvas;
import com.arcsoft.PhotoJourni.opengl.GLView;

final class GlLayoutListener extends GLView {
	@Override
	protected final void renderBackground(GLCanvas canvas) {
		canvas.clearBuffer();
	}

	@Override
	protected final void onLayout(boolean changed, int left, int top, int right,
						   int bottom) {
		activity.photoView.setViewSize(right - left, bottom - top);
		activity.pendingCount = right - left;
		activity.savedCount = bottom - top;
	}

	GlLayoutListener(PhotoViewer baseActivity) {
		activity = baseActivity;
	}

	final PhotoViewer activity;
}
