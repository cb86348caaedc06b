package com.arcsoft.PhotoJourni.app;

final class VisibilityRunnable implements Runnable {
	@Override
	public final void run() {
		// visible is always true from the only constructor. 0 is View.VISIBLE and 4 is
		// View.INVISIBLE.
		activity.glRootView.setVisibility(visible ? 0 : 4);
	}

	final PhotoBrowser2 activity;
	final boolean visible;

	VisibilityRunnable(PhotoBrowser2 photobase) {
		super();
		activity = photobase;
		this.visible = true;
	}
}
