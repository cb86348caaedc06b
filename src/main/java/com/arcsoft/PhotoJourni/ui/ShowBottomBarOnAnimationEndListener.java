/*
 * Animation listener that makes NewActionBar's bottom bar VISIBLE only when the animation
 * finishes, leaving its visibility unchanged while the animation runs.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.View;
import android.view.animation.Animation;

final class ShowBottomBarOnAnimationEndListener implements Animation.AnimationListener {

	final NewActionBar bar;
	
	ShowBottomBarOnAnimationEndListener(final NewActionBar aActionBar) {
		bar = aActionBar;
	}

	public final void onAnimationEnd(Animation animation) {
		bar.bottomBar.setVisibility(View.VISIBLE);
	}

	public final void onAnimationRepeat(Animation animation) {}

	public final void onAnimationStart(Animation animation) {}
}
