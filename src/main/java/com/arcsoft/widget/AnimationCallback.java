/*
 * Declares two hooks, one for an animation's start and one for its end.
 */
package com.arcsoft.widget;

public abstract interface AnimationCallback {
	public abstract void onAnimationStart();

	public abstract void onAnimationEnd();
}
