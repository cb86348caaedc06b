/*
 * Animation listener that sets NewActionBar's top bar to GONE only once the animation ends,
 * keeping it drawn throughout.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.View;
import android.view.animation.Animation;

final class HideTopBarOnAnimationEndListener implements Animation.AnimationListener {

	final NewActionBar bar;
	
	HideTopBarOnAnimationEndListener(final NewActionBar ab) {
		bar = ab;
	}

	public final void onAnimationEnd(Animation animation) {
		bar.topBar.setVisibility(View.GONE);
	}

	public final void onAnimationRepeat(Animation animation) {}

	public final void onAnimationStart(Animation animation) {}
}
