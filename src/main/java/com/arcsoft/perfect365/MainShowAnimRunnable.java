/*
 * Posted work that makes mirrorAnimImg visible and then starts its shrink stage, so the image is
 * on screen before its first animation runs.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class MainShowAnimRunnable implements Runnable {
	private final MainActivity activity;

	MainShowAnimRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// With mirrorAnimImg null, the shrink is also skipped.
		if (activity.mirrorAnimImg != null) {
			activity.mirrorAnimImg.setVisibility(View.VISIBLE);
			MainActivity.startMirrorShrinkAnimation(activity);
		}
	}
}
