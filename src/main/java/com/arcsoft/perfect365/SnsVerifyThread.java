/*
 * Runs off the UI thread after an authorization redirect and completes login for the service
 * chosen by selectedIndex, picking one of two flows by whether MakeupApp.languageCode is 0. Each
 * flow reads pickedImageUri, exchanges it through the matching sharePhotos entry, then saves
 * MakeupApp.userData; every failure returns early, so only a finished flow reaches the final
 * report of 0.
 */
package com.arcsoft.perfect365;

import com.arcsoft.perfect365makeupData.SocialManager;

/**
 * Finishes login from the callback in pickedImageUri. It reports 0 after the token step succeeds and
 * userData is saved, 6 when the URI is missing or a step fails, and 5 when the user lookup returns
 * "401".
 */
final class SnsVerifyThread extends Thread {

	final BaseSnsActivity activity;
	
	SnsVerifyThread(BaseSnsActivity activity) {
		this.activity = activity;
	}

	public final void run() {
        // Without a callback URI nothing can be verified, so 6 is reported before selectedIndex is
        // even looked at.
        if (activity.pickedImageUri == null) {
        	activity.sendHandlerMessage(6);
        	return;
        }
        
        // For index 0 with languageCode 0 no step runs, so the thread goes straight to reporting
        // 0.
        if (activity.selectedIndex == 0) {
    	    if (MakeupApp.languageCode != 0) {
    	        // getQueryParameter gives null when the URI has no "code" parameter; the value is
    	        // passed to loginFacebook as is.
    	        String code = activity.pickedImageUri.getQueryParameter("code");
    	        try {
        	        if (!activity.sharePhotos[activity.selectedIndex].loginFacebook(code)) {
                        activity.sendHandlerMessage(6);
                        return;
                    }
                
        	        MakeupApp.userData.save();
    	        } catch (Exception e) {
    	            e.printStackTrace();
    	            activity.sendHandlerMessage(6);
    	            return;
    	        }
            }
        } else if (activity.selectedIndex == 1) {
    	    if (MakeupApp.languageCode == 0) {
    	    	MakeupApp.isLogEnabled();

                // Each branch parses pickedImageUri with parseVerifier before calling the token
                // step that follows it.
                activity.sharePhotos[activity.selectedIndex].parseVerifier(activity.pickedImageUri);                
                
                boolean result = activity.sharePhotos[activity.selectedIndex].fetchAccessTokenAndName();
                if (!result) {
                    MakeupApp.isLogEnabled();
                    activity.sendHandlerMessage(6);
                    return;
                }
                
                // 设置用户名称
                String tmpName = activity.sharePhotos[activity.selectedIndex].accessToken.getUserName();
                activity.sharePhotos[activity.selectedIndex].accessToken.setUserName(tmpName);
                
                String logMsg = "qq screen_name===" + tmpName;
                MakeupApp.isLogEnabled();

                // 保存用户信息
                MakeupApp.userData.save();
            } else {                
                activity.sharePhotos[activity.selectedIndex].parseVerifier(activity.pickedImageUri);	            
                
                boolean result = activity.sharePhotos[activity.selectedIndex].completeTwitterAuth();	            
                if (!result) {
                    activity.sendHandlerMessage(6);
                    return;
                }
                
        	    MakeupApp.userData.save();
            }
        } else if (activity.selectedIndex == 2) {
    	    if (MakeupApp.languageCode == 0) {
                activity.sharePhotos[activity.selectedIndex].parseVerifier(activity.pickedImageUri);
                
                String logMsg = "weibo"
                        + "[mCurrentSeting].oauthVerifier=="
                        + activity.sharePhotos[activity.selectedIndex].oauthVerifier;
                MakeupApp.isLogEnabled();

                String name = activity.sharePhotos[activity.selectedIndex].fetchScreenName(SocialManager.sohuUserShowUrl);
                // A screen name of "401", in any letter case, ends the flow with 5:
                // fetchAccessToken still runs but its result is ignored and userData is not saved.
                if ("401".equalsIgnoreCase(name)) {
                    activity.sharePhotos[activity.selectedIndex].fetchAccessToken();
                    activity.sendHandlerMessage(5);
                    return;
                }

                // Here the token step comes after the name lookup, and the name is stored on
                // accessToken only once the token step succeeds.
                boolean result = activity.sharePhotos[activity.selectedIndex].fetchAccessToken();
                if (!result) {
                    activity.sendHandlerMessage(6);
                    return;
                }
                
                // 设置用户名称
                activity.sharePhotos[activity.selectedIndex].accessToken.setUserName(name);
                
            	// 保存用户信息
                MakeupApp.userData.save();
            } else {
                activity.sharePhotos[activity.selectedIndex].parseVerifier(activity.pickedImageUri);
                
                // This flow gets the token and user name in one call, so there is no separate name
                // step before saving.
                boolean result = activity.sharePhotos[activity.selectedIndex].fetchAccessTokenUserName();                
                if (!result) {
                    activity.sendHandlerMessage(6);
                    return;
                }
                
        	    MakeupApp.userData.save();
            }
        }

        // Also reached for a selectedIndex outside 0 to 2, which reports 0 without doing any
        // work.
        activity.sendHandlerMessage(0);
        super.run();
	}
}
