/*
 * Listener on the top half's exit animation in SwitchAnimation.hide(): when it ends, message 16
 * goes to the owner's handler if one was set, so that handler learns the exit animation finished.
 */
package com.arcsoft.perfect365camera;

import android.view.animation.Animation;

final class SwitchTopExitListener
    implements android.view.animation.Animation.AnimationListener
{

    SwitchTopExitListener(SwitchAnimation switchAnimation)
    {
        owner = switchAnimation;
    }

    public final void onAnimationEnd(Animation animation)
    {
        if(owner.handler != null)
    		owner.handler.sendEmptyMessage(16);
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }

	final SwitchAnimation owner;
}
