package com.arcsoft.perfect365;

final class MainShowAnimRunnable implements Runnable {
	private final MainActivity activity;

	MainShowAnimRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// 0 is View.VISIBLE; with mirrorAnimImg null, the shrink is also skipped.
		if (activity.mirrorAnimImg != null) {
			activity.mirrorAnimImg.setVisibility(0);
			MainActivity.startMirrorShrinkAnimation(activity);
		}
	}
}
