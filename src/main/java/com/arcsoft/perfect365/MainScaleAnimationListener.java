/*
 * Reaches MainActivity through the activity field of the MainAnimationListener that created it.
 * The repeat and start callbacks do nothing.
 */
package com.arcsoft.perfect365;

import android.view.animation.Animation;

/**
 * Closes the grow stage by starting the shrink stage again.
 */
final class MainScaleAnimationListener implements Animation.AnimationListener {
	private final MainAnimationListener outer;
	
	MainScaleAnimationListener(MainAnimationListener mainAnimationListener) {
		this.outer = mainAnimationListener;
	}

	@Override
	public final void onAnimationEnd(Animation arg0) {
		MainActivity.startMirrorShrinkAnimation(outer.activity);
	}

	@Override
	public final void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public final void onAnimationStart(Animation arg0) {
	}
}
