package com.arcsoft.perfect365;

import android.view.animation.Animation;

/**
 * Closes the scale stage by calling access$4300 on the outer activity.
 */
final class MainScaleAnimationListener implements Animation.AnimationListener {
	private final MainAnimationListener outer;
	
	MainScaleAnimationListener(MainAnimationListener mainAnimationListener) {
		this.outer = mainAnimationListener;
	}

	@Override
	public final void onAnimationEnd(Animation arg0) {
		MainActivity.access$4300(outer.activity);
	}

	@Override
	public final void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public final void onAnimationStart(Animation arg0) {
	}
}
