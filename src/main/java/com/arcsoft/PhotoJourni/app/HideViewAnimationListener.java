/*
 * Animation listener that sets the activity's title bar to View.GONE when the animation ends.
 * Start and repeat are ignored, so the bar stays visible while the animation plays.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;
import android.view.animation.Animation;

final class HideViewAnimationListener implements Animation.AnimationListener {
    final PhotoActivity activity;

    HideViewAnimationListener(PhotoActivity a) {
        this.activity = a;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.titleBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
