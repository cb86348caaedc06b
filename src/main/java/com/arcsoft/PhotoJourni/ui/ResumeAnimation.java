package com.arcsoft.PhotoJourni.ui;

import android.graphics.Rect;

import com.arcsoft.PhotoJourni.opengl.GLCanvas;

/**
 * Left behind by the full-screen browser for the grid it returns to: the photo that was shown, so
 * that the grid can find the slot it goes back to.
 */
public final class ResumeAnimation {
	final String mediaKey;
	private ItemPositionProvider listener;
	private Rect target;

	public ResumeAnimation(String mediaKey) {
		this.mediaKey = mediaKey;
	}

	public final void setListener(ItemPositionProvider listener) {
		this.listener = listener;
	}

	/** Finds the slot of the photo in the grid; null when the grid does not show it. */
	public final void start() {
		int index = listener == null || mediaKey == null ? -1 : listener.indexOf(mediaKey);
		target = index < 0 ? null : listener.getBounds(index);
	}

	/** Draws one frame of the move back to the slot; false once it is over. */
	public final boolean drawFrame(GLCanvas canvas) {
		return false;
	}
}
