/*
 * When the animation it listens to ends, starts a 900 ms horizontal grow of mirrorAnimImg. The
 * grow's listener, MainScaleAnimationListener, calls MainActivity.startMirrorShrinkAnimation, so
 * shrink and grow repeat in a loop.
 */
package com.arcsoft.perfect365;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

final class MainAnimationListener implements Animation.AnimationListener {
	final MainActivity activity;

	MainAnimationListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		AnimationSet animationset = new AnimationSet(true);
		// X scales from 0.1 to 1.0 while Y stays 1.0. Pivot type 1 is Animation.RELATIVE_TO_SELF,
		// giving a pivot at the horizontal centre and the top edge.
		ScaleAnimation scaleanimation = new ScaleAnimation(0.1F, 1.0F, 1.0F,
				1.0F, 1, 0.5F, 1, 0.0F);
		scaleanimation.setDuration(900L);
		animationset.addAnimation(scaleanimation);
		activity.mirrorAnimImg.startAnimation(animationset);
		animationset.setAnimationListener(new MainScaleAnimationListener(this));
	}

	@Override
	public final void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
