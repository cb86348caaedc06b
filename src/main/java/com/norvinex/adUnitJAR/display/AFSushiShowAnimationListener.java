/*
 * Handles the end of the modal ad's show animation by announcing that the ad is displayed. The
 * delegate passed in hears it first, then every delegate in the SDK's list, then the native layer
 * as event 11. Last, a tracking event is recorded with the target app id, the campaign id and the
 * ad format. The start and repeat callbacks do nothing.
 */
package com.norvinex.adUnitJAR.display;

import android.view.animation.Animation;

import com.norvinex.adUnitJAR.sdk.AFAdSDKEventsDelegate;
import com.norvinex.adUnitJAR.sdkimpl.AFSDKFactory;
import com.norvinex.adUnitJAR.sdkimpl.DefaultAFAdSDK;

import java.util.HashMap;

class AFSushiShowAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    final AFSushiView view;
    private final AFAdSDKEventsDelegate adEventsDelegate;
    
    AFSushiShowAnimationListener(AFSushiView sushiView, AFAdSDKEventsDelegate eventsDelegate)
    {
        super();
        view = sushiView;
        adEventsDelegate = eventsDelegate;
    }

    public void onAnimationEnd(Animation animation)
    {
        // The delegate given at construction may be null and is then skipped; the listed delegates
        // are still notified.
        if(adEventsDelegate != null)
        {
            adEventsDelegate.onModalAdDisplayed();
        }
        java.util.Iterator iterator = ((DefaultAFAdSDK)AFSDKFactory.getAFAdSDK()).getEventsDelegateList().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            AFAdSDKEventsDelegate delegate = (AFAdSDKEventsDelegate)iterator.next();
            delegate.onModalAdDisplayed();
        } while(true);
        ((DefaultAFAdSDK)AFSDKFactory.getAFAdSDK()).reportSDKEventToJNI(11);
        HashMap params = new HashMap();
        // The ids are sent as decimal strings, for example an id of 42 becomes "42".
        params.put("target_app_id", (new StringBuilder(String.valueOf(view.m_nAdAppId))).toString());
        params.put("campaign_id", (new StringBuilder(String.valueOf(view.m_nCampaignId))).toString());
        params.put("ad_format", "8");
        // Tracking happens after every notification, under event code 100 with the three string
        // parameters built above.
        view.m_adDisplayEvents.trackEvent(100, params);
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
}
