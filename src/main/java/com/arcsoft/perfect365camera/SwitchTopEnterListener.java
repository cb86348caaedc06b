/*
 * Listener on the top half's enter animation in SwitchAnimation.show(): when it ends, message 17
 * goes to the owner's handler if one was set, so that handler learns the enter animation finished.
 */
package com.arcsoft.perfect365camera;

import android.view.animation.Animation;

final class SwitchTopEnterListener
    implements android.view.animation.Animation.AnimationListener
{

    SwitchTopEnterListener(SwitchAnimation switchAnimation)
    {
        owner = switchAnimation;
    }

    public final void onAnimationEnd(Animation animation)
    {
    	if(owner.handler != null)
    		owner.handler.sendEmptyMessage(17);
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }

	final SwitchAnimation owner;
}
