/*
 * Animation listener that, when a slide-out animation ends, sets the title bar's visibility to the
 * value held in its visibilityMode field, so that field decides the bar's final state. Start and
 * repeat events are ignored.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.animation.Animation;

final class SlideOutAnimationListener implements Animation.AnimationListener {
	final TitleBarLayout titleBar;

	SlideOutAnimationListener( final TitleBarLayout titleBar ) {
		this.titleBar = titleBar;
	}

	@Override
	public final void onAnimationEnd( final Animation animation ) {
		titleBar.setVisibility( titleBar.visibilityMode );
	}

	@Override
	public final void onAnimationRepeat( final Animation animation ) {
	}

	@Override
	public final void onAnimationStart( final Animation animation ) {
	}
}
