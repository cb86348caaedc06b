/*
 * Animation listener that, once the animation ends, posts PhotoAnimationEndTask to a new Handler
 * on the current thread's looper, so the splash cleanup runs after the callback returns.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.Handler;
import android.view.animation.Animation;

final class PhotoAnimationListener implements Animation.AnimationListener {
    final PhotoActivity activity;

    PhotoAnimationListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        new Handler().post(new PhotoAnimationEndTask(this));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
