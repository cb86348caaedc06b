package com.arcsoft.perfect365;

import com.arcsoft.perfect365makeupData.SocialManager;

/**
 * Finishes login from the callback in authUri. It reports 0 after the token step succeeds and
 * userData is saved, 6 when the URI is missing or a step fails, and 5 when the user lookup returns
 * "401".
 */
final class SnsVerifyThread extends Thread {

	final BaseSnsActivity activity;
	
	SnsVerifyThread(BaseSnsActivity activity) {
		this.activity = activity;
	}

	public final void run() {
        if (activity.authUri == null) {
        	activity.sendResult(6);
        	return;
        }
        
        // Setting 0 with languageCode 0 does no work here and falls through to report 0.
        if (activity.currentSetting == 0) {
    	    if (MakeupApp.languageCode != 0) {
    	        // A missing "code" parameter gives null, which is passed unchanged. Any exception
    	        // from the exchange or the save reports 6.
    	        String code = activity.authUri.getQueryParameter("code");
    	        try {
        	        if (!activity.weibo[activity.currentSetting].exchangeCode(code)) {
                        activity.sendResult(6);
                        return;
                    }
                
        	        MakeupApp.userData.save();
    	        } catch (Exception e) {
    	            e.printStackTrace();
    	            activity.sendResult(6);
    	            return;
    	        }
            }
        } else if (activity.currentSetting == 1) {
    	    if (MakeupApp.languageCode == 0) {
    	    	MakeupApp.isLogEnabled();

                activity.weibo[activity.currentSetting].parseCallback(activity.authUri);                
                
                boolean result = activity.weibo[activity.currentSetting].obtainAccessToken();
                if (!result) {
                    MakeupApp.isLogEnabled();
                    activity.sendResult(6);
                    return;
                }
                
                // 设置用户名称
                String tmpName = activity.weibo[activity.currentSetting].user.getUserName();
                activity.weibo[activity.currentSetting].user.setUserName(tmpName);
                
                String logMsg = "qq screen_name===" + tmpName;
                MakeupApp.isLogEnabled();

                // 保存用户信息
                MakeupApp.userData.save();
            } else {                
                activity.weibo[activity.currentSetting].parseCallback(activity.authUri);	            
                
                boolean result = activity.weibo[activity.currentSetting].finishLogin();	            
                if (!result) {
                    activity.sendResult(6);
                    return;
                }
                
        	    MakeupApp.userData.save();
            }
        } else if (activity.currentSetting == 2) {
    	    if (MakeupApp.languageCode == 0) {
                activity.weibo[activity.currentSetting].parseCallback(activity.authUri);
                
                String logMsg = "weibo"
                        + "[mCurrentSeting].verifier=="
                        + activity.weibo[activity.currentSetting].verifier;
                MakeupApp.isLogEnabled();

                // The name is fetched before the token request. A "401" reply still calls
                // requestAccessToken, but its result is ignored and 5 is reported.
                String name = activity.weibo[activity.currentSetting].fetchUserName(SocialManager.sohuUserShowUrl);
                if ("401".equalsIgnoreCase(name)) {
                    activity.weibo[activity.currentSetting].requestAccessToken();
                    activity.sendResult(5);
                    return;
                }

                // This second token request decides success, and the name is stored only after it
                // succeeds.
                boolean result = activity.weibo[activity.currentSetting].requestAccessToken();
                if (!result) {
                    activity.sendResult(6);
                    return;
                }
                
                // 设置用户名称
                activity.weibo[activity.currentSetting].user.setUserName(name);
                
            	// 保存用户信息
                MakeupApp.userData.save();
            } else {
                activity.weibo[activity.currentSetting].parseCallback(activity.authUri);
                
                boolean result = activity.weibo[activity.currentSetting].finishAuth();                
                if (!result) {
                    activity.sendResult(6);
                    return;
                }
                
        	    MakeupApp.userData.save();
            }
        }

        // Also reached for a currentSetting outside 0 to 2, which reports 0 without doing any
        // work.
        activity.sendResult(0);
        super.run();
	}
}
