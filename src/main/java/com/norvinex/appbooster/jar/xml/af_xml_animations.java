/*
 * Static factories for the animations the layout code runs: fades, slides, horizontal scaling and
 * a motionless hold. It also provides a listener that sets a TextView's colour at the start and
 * end of an animation. Listener arguments are optional; null leaves the animation without one.
 */
package com.norvinex.appbooster.jar.xml;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class af_xml_animations {
		
	public static Animation fade_in (Animation.AnimationListener animation_listener) {
		AlphaAnimation newAnimation = new AlphaAnimation(0, 1);		
		
		newAnimation.setDuration(400);
		
		if (animation_listener != null)
			newAnimation.setAnimationListener(animation_listener);
	
		return newAnimation;
	}
	
	public static Animation fade_out (Animation.AnimationListener animation_listener) {
		AlphaAnimation newAnimation = new AlphaAnimation(1, 0);
		
		newAnimation.setDuration(400);
		
		if (animation_listener != null)
			newAnimation.setAnimationListener(animation_listener);
		
		return newAnimation;
	}
	
	public static Animation slide_up_in () {		
		// RELATIVE_TO_SELF 1.0 is one full view height, so the view starts just below its place
		// and moves up into it.
		TranslateAnimation newAnimation = new TranslateAnimation (Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                											     Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f); // from down to up
		newAnimation.setDuration(300);
		// ZORDER_BOTTOM keeps the moving view beneath other content while it animates.
		newAnimation.setZAdjustment(Animation.ZORDER_BOTTOM);
		
		return newAnimation;
	}
	
	public static Animation slide_down_out () {	
		TranslateAnimation newAnimation = new TranslateAnimation (Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				 											     Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f); // from up to down
		newAnimation.setDuration(300);	
		newAnimation.setZAdjustment(Animation.ZORDER_BOTTOM);
		
		return newAnimation;
	}
	
	public static Animation collapse (Animation.AnimationListener animation_listener) {
		// Width shrinks from full to half while height stays fixed. The pivot is at the parent's
		// full width horizontally and at the view's own bottom.
		ScaleAnimation newAnimation = new ScaleAnimation (1, 0.5f, 1, 1, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_SELF, 1);
		newAnimation.setDuration(300);
		
		if (animation_listener != null)
			newAnimation.setAnimationListener(animation_listener);
		
		return newAnimation;
	}
	
	public static Animation expands (Animation.AnimationListener animation_listener) {
		// The reverse of collapse: width grows from half to full around the same pivot.
		ScaleAnimation newAnimation = new ScaleAnimation (0.5f, 1, 1, 1, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_SELF, 1);
		newAnimation.setDuration(300);
		
		if (animation_listener != null)
			newAnimation.setAnimationListener(animation_listener);
		
		return newAnimation;
	}
	
	/**
	 * Moves nothing and only lasts the given number of milliseconds, so any listener set on it
	 * fires after that delay.
	 */
	public static Animation no_anim (long duration) {
		TranslateAnimation newAnimation = new TranslateAnimation (Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
				 											      Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		
		newAnimation.setDuration(duration);
		
		return newAnimation;
	}	
	
	/**
	 * Each callback applies its colour only when the colour differs from -42. Passing -42 for one
	 * end therefore changes the colour at the other end only.
	 */
	public static Animation.AnimationListener getAnimationListener(final TextView tv, final int colorBegin, final int colorEnd) {
		return new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				if( colorEnd != -42 ) // -42 leaves the color unchanged
					tv.setTextColor(colorEnd);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {			
			}

			@Override
			public void onAnimationStart(Animation animation) {
				if( colorBegin != -42 ) // -42 leaves the color unchanged
					tv.setTextColor(colorBegin);
			}
		};
	}
}
