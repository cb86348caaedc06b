/*
 * When run, sets the viewer's GL root view to VISIBLE (0) or INVISIBLE (4); the only constructor
 * fixes visible to true.
 */
package com.arcsoft.PhotoJourni.app;

final class VisibilityRunnable implements Runnable {
	@Override
	public final void run() {
		activity.glRootView.setVisibility(visible ? 0 : 4);
	}

	final PhotoViewer activity;
	final boolean visible;

	VisibilityRunnable(PhotoViewer photobase) {
		super();
		activity = photobase;
		this.visible = true;
	}
}
