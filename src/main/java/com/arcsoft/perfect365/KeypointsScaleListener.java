/*
 * Mirrors KeypointsHelpListener for the help panel: helpSliding is closed when the animation
 * starts and reopened when it ends. activity.pendingReload carries the "was open" state from
 * onAnimationStart to onAnimationEnd.
 */
package com.arcsoft.perfect365;

import com.arcsoft.widget.AnimationCallback;

final class KeypointsScaleListener implements AnimationCallback {
	private final KeypointsActivity activity;

	KeypointsScaleListener(KeypointsActivity keypointsactivity) {
		this.activity = keypointsactivity;
	}

	@Override
	public final void onAnimationStart() {
		if (activity.helpSliding != null && activity.helpSliding.isOpened()) {
            activity.helpSliding.setOpened(false, true);
            // Set only when this listener actually closed the panel, so a panel the user had
            // closed stays closed.
            activity.pendingReload = true;
        } else {
            activity.pendingReload = false;
        }
	}

	@Override
	public final void onAnimationEnd() {
		if (activity.pendingReload && activity.helpSliding != null) {
            activity.helpSliding.setOpened(true, true);
        }
	}
}
