package com.arcsoft.perfect365;

import com.arcsoft.perfect365makeupData.SocialManager;

/**
 * Checks the access token for the selected account. It posts 0 on success, 6 when verification
 * fails, and 5 when the Sohu user request answers "401".
 */
final class ShareLoginThread extends Thread {
    final ShareChooseActivity activity;

    ShareLoginThread(ShareChooseActivity curAct) {
        activity = curAct;
    }

    @Override
    public final void run() {
        // Without a token, code 6 is sent and no handler is touched.
        if (activity.accessToken == null) {
            ShareChooseActivity.sendHandlerMessage(activity, 6);
        } else {
            int curAccount = activity.selectedIndex;
            if (activity.selectedIndex == 1) {
                if (MakeupApp.languageCode == 0) {
                    activity.shareHandlers[curAccount].setAccessToken(activity.accessToken);
                    if (!activity.shareHandlers[curAccount].isVerified()) {
                        ShareChooseActivity.sendHandlerMessage(activity, 6);
                        return;
                    }
                    String userName = activity.shareHandlers[curAccount].userInfo.getUserName();
                    activity.shareHandlers[curAccount].userInfo.setUserName(userName);
                    // Code 0 is sent only after waitForInit returns.
                    MakeupApp.userData.waitForInit();
                } else {
                    activity.shareHandlers[curAccount].setAccessToken(activity.accessToken);
                    if (!activity.shareHandlers[curAccount].isVerifiedOverseas()) {
                        ShareChooseActivity.sendHandlerMessage(activity, 6);
                        return;
                    }
                    MakeupApp.userData.waitForInit();
                }

            } else if (activity.selectedIndex == 2) {
                if (MakeupApp.languageCode == 0) {
                    activity.shareHandlers[curAccount].setAccessToken(activity.accessToken);
                    String result = activity.shareHandlers[curAccount].requestUserName(SocialManager.sohuUserShowUrl);
                    // The "401" check comes before verification, so an unauthorized reply reports
                    // code 5 rather than 6.
                    if ("401".equalsIgnoreCase(result)) {
                        activity.shareHandlers[curAccount].isVerifiedSohu();
                        ShareChooseActivity.sendHandlerMessage(activity, 5);
                        return;
                    }
                    if (!activity.shareHandlers[curAccount].isVerifiedSohu()) {
                        ShareChooseActivity.sendHandlerMessage(activity, 6);
                        return;
                    }
                    // The reply is stored as the user name only once verification has passed.
                    activity.shareHandlers[curAccount].userInfo.setUserName(result);
                    MakeupApp.userData.waitForInit();
                } else {
                    activity.shareHandlers[curAccount].setAccessToken(activity.accessToken);
                    if (!activity.shareHandlers[curAccount].isVerifiedFacebook()) {
                        ShareChooseActivity.sendHandlerMessage(activity, 6);
                        return;
                    }
                    MakeupApp.userData.waitForInit();
                }
            }
            // Indexes other than 1 and 2 also report success.
            ShareChooseActivity.sendHandlerMessage(activity, 0);
            super.run();
        }
    }
}
