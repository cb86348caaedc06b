/*
 * Animation listener that sets NewActionBar's bottom bar to GONE only when the animation ends, so
 * the bar is drawn for the whole animation.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.View;
import android.view.animation.Animation;

final class HideBottomBarOnAnimationEndListener implements Animation.AnimationListener {

	final NewActionBar bar;
	
	HideBottomBarOnAnimationEndListener(final NewActionBar actionBar) {
		bar = actionBar;
	}

	public final void onAnimationEnd(Animation animation) {
		bar.bottomBar.setVisibility(View.GONE);
	}

	public final void onAnimationRepeat(Animation animation) {}

	public final void onAnimationStart(Animation animation) {}
}
