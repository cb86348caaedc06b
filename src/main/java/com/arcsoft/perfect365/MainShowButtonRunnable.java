package com.arcsoft.perfect365;

final class MainShowButtonRunnable implements Runnable {
	private final MainActivity activity;

	MainShowButtonRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// When mirrorArrow is null, nothing runs, including the animation.
		if (activity.mirrorArrow != null) {
			activity.mirrorArrow.setVisibility(0);
			MainActivity.postMirrorAnimation(activity);
		}
	}
}
