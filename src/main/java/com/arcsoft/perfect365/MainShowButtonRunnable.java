package com.arcsoft.perfect365;

import android.view.View;

final class MainShowButtonRunnable implements Runnable {
	private final MainActivity activity;

	MainShowButtonRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// When mirrorArrow is null, nothing runs, including the animation.
		if (activity.mirrorArrow != null) {
			activity.mirrorArrow.setVisibility(View.VISIBLE);
			MainActivity.postMirrorAnimation(activity);
		}
	}
}
