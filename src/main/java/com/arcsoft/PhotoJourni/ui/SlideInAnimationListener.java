/*
 * Animation listener that makes the title bar visible when a slide-in animation ends, since the
 * value 0 is View.VISIBLE. Start and repeat events are ignored.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.animation.Animation;

final class SlideInAnimationListener implements Animation.AnimationListener {
	final TitleBarLayout titleBar;

	SlideInAnimationListener( final TitleBarLayout titleBar ) {
		this.titleBar = titleBar;
	}

	@Override
	public final void onAnimationEnd( final Animation animation ) {
		titleBar.setVisibility( 0 );
	}

	@Override
	public final void onAnimationRepeat( final Animation animation ) {
	}

	@Override
	public final void onAnimationStart( final Animation animation ) {
	}
}
