/*
 * Animation listener that toggles camera.countdownView, making it visible when the animation
 * starts and GONE when it ends.
 */
package com.arcsoft.perfect365camera;

import android.view.View;
import android.view.animation.Animation;

/**
 * 动画过程监听器
 */
final class CameraViewAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    CameraViewAnimationListener(Camera camera)
    {
        this.camera = camera;
    }

    /**
     * countdownView shows only while the animation runs.
     */
    public final void onAnimationEnd(Animation animation)
    {
        camera.countdownView.setVisibility(View.GONE);
    }

    /**
     * Repeats change nothing, so the view stays visible through them.
     */
    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
        camera.countdownView.setVisibility(View.VISIBLE);
    }

    final Camera camera;
}
