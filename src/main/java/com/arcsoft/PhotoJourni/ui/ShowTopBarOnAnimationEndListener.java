/*
 * Animation listener that makes NewActionBar's top bar VISIBLE only when the animation finishes,
 * leaving its visibility unchanged until then.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.View;
import android.view.animation.Animation;

final class ShowTopBarOnAnimationEndListener implements Animation.AnimationListener {

	final NewActionBar bar;
	
	ShowTopBarOnAnimationEndListener(final NewActionBar newActionBar) {
		bar = newActionBar;
	}

	public final void onAnimationEnd(Animation animation) {
		bar.topBar.setVisibility(View.VISIBLE);
	}

	public final void onAnimationRepeat(Animation animation) {}

	public final void onAnimationStart(Animation animation) {}
}
