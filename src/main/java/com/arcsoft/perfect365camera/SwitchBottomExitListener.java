/*
 * Listener on the bottom half's exit animation in SwitchAnimation.hide(); each callback is empty,
 * so unlike the top half, nothing reaches the handler.
 */
package com.arcsoft.perfect365camera;

import android.view.animation.Animation;

final class SwitchBottomExitListener
    implements android.view.animation.Animation.AnimationListener
{

    SwitchBottomExitListener(SwitchAnimation switchAnimation)
    {
        owner = switchAnimation;
    }

    public final void onAnimationEnd(Animation animation)
    {
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }

	final SwitchAnimation owner;
}
