/*
 * Dismisses the modal ad view. It first tells the SDK's primary events delegate that the ad is
 * about to be dismissed, then tells every delegate in the SDK's list, and then reports event 12 to
 * the native layer. Only after all of that does it start a 250 ms fade-out. The view's finish is
 * called only once that fade ends.
 */
package com.norvinex.adUnitJAR.display;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.norvinex.adUnitJAR.sdk.AFAdSDKEventsDelegate;
import com.norvinex.adUnitJAR.sdkimpl.AFSDKFactory;
import com.norvinex.adUnitJAR.sdkimpl.DefaultAFAdSDK;

class AFSushiDismissRunnable
    implements Runnable
{

    final AFSushiView view;
    
    AFSushiDismissRunnable(AFSushiView sushiView)
    {
        super();
        view = sushiView;
    }

    public void run()
    {
        AFAdSDKEventsDelegate eventsDelegate = AFSDKFactory.getAFAdSDK().getEventsDelegate();
        // The primary delegate may be null, in which case it is skipped; the delegate list below
        // is walked either way.
        if(eventsDelegate != null)
        {
            eventsDelegate.onModalAdPreDismiss();
        }
        java.util.Iterator iterator = ((DefaultAFAdSDK)AFSDKFactory.getAFAdSDK()).getEventsDelegateList().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            AFAdSDKEventsDelegate delegate = (AFAdSDKEventsDelegate)iterator.next();
            delegate.onModalAdPreDismiss();
        } while(true);
        ((DefaultAFAdSDK)AFSDKFactory.getAFAdSDK()).reportSDKEventToJNI(12);
        android.view.animation.AlphaAnimation fadeAnimation = new android.view.animation.AlphaAnimation(1.0F, 0.0F);
        fadeAnimation.setDuration(250L);
        fadeAnimation.setInterpolator(new DecelerateInterpolator());
        // Fill-after holds the view at zero alpha once the fade ends, so it does not reappear
        // before finish runs.
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setAnimationListener(new android.view.animation.Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation)
            {
                // Reached only after the animation completes, so the view stays attached for the
                // whole fade.
                view.finish();
            }

            public void onAnimationRepeat(Animation animation)
            {
            }

            public void onAnimationStart(Animation animation)
            {
            }
        });
        view.startAnimation(fadeAnimation);
    }
}
