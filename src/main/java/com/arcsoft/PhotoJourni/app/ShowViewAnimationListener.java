/*
 * Animation listener that makes the activity's title bar visible when the animation ends. Start
 * and repeat do nothing, so the bar appears only after the animation completes.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;
import android.view.animation.Animation;

final class ShowViewAnimationListener implements Animation.AnimationListener {
    final PhotoActivity activity;

    ShowViewAnimationListener(PhotoActivity a) {
        this.activity = a;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.titleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
