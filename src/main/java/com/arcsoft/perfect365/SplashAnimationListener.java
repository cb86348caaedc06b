/*
 * When the splash animation ends it posts step 3 to WelcomeActivity; WelcomeHandler treats a
 * message of 3 as scheduling the launch after launchTime. Start and repeat are ignored.
 */
package com.arcsoft.perfect365;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

final class SplashAnimationListener implements AnimationListener {

    final WelcomeActivity activity;

    SplashAnimationListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    public final void onAnimationEnd(Animation animation) {
        activity.postStep(3);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
