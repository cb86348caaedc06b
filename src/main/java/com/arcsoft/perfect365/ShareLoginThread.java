/*
 * Finishes an authorization on a background thread once activity.pickedImageUri is set. It parses
 * the verifier from that URI into shareClients[clickedIndex], exchanges it for an access token,
 * calls MakeupApp.userData.waitForInit and sends code 0. The calls differ by clickedIndex (1 or 2)
 * and MakeupApp.languageCode. A failed step sends 6 and returns before waitForInit and before 0 is
 * sent. Any other clickedIndex goes straight to code 0.
 */
package com.arcsoft.perfect365;

import com.arcsoft.perfect365makeupData.SocialManager;

final class ShareLoginThread extends Thread {
    final ShareChooseActivity activity;

    ShareLoginThread(ShareChooseActivity curAct) {
        activity = curAct;
    }

    @Override
    public final void run() {
        // Without the callback URI, code 6 is sent and no handler is touched.
        if (activity.pickedImageUri == null) {
            ShareChooseActivity.sendHandlerMessage(activity, 6);
        } else {
            int curAccount = activity.clickedIndex;
            if (activity.clickedIndex == 1) {
                if (MakeupApp.languageCode == 0) {
                    activity.shareClients[curAccount].parseVerifier(activity.pickedImageUri);
                    if (!activity.shareClients[curAccount].fetchAccessTokenAndName()) {
                        ShareChooseActivity.sendHandlerMessage(activity, 6);
                        return;
                    }
                    String userName = activity.shareClients[curAccount].accessToken.getUserName();
                    activity.shareClients[curAccount].accessToken.setUserName(userName);
                    MakeupApp.userData.waitForInit();
                } else {
                    activity.shareClients[curAccount].parseVerifier(activity.pickedImageUri);
                    if (!activity.shareClients[curAccount].completeTwitterAuth()) {
                        ShareChooseActivity.sendHandlerMessage(activity, 6);
                        return;
                    }
                    MakeupApp.userData.waitForInit();
                }

            } else if (activity.clickedIndex == 2) {
                if (MakeupApp.languageCode == 0) {
                    activity.shareClients[curAccount].parseVerifier(activity.pickedImageUri);
                    // The screen name is fetched before the token. A result of "401", compared
                    // ignoring case, still calls fetchAccessToken but ignores its result and sends
                    // code 5, which ShareChooseHandler shows as the weibo_setaccount_again text.
                    String result = activity.shareClients[curAccount].fetchScreenName(SocialManager.sohuUserShowUrl);
                    if ("401".equalsIgnoreCase(result)) {
                        activity.shareClients[curAccount].fetchAccessToken();
                        ShareChooseActivity.sendHandlerMessage(activity, 5);
                        return;
                    }
                    if (!activity.shareClients[curAccount].fetchAccessToken()) {
                        ShareChooseActivity.sendHandlerMessage(activity, 6);
                        return;
                    }
                    // Any other result is taken as the user name and stored on the new access
                    // token.
                    activity.shareClients[curAccount].accessToken.setUserName(result);
                    MakeupApp.userData.waitForInit();
                } else {
                    activity.shareClients[curAccount].parseVerifier(activity.pickedImageUri);
                    if (!activity.shareClients[curAccount].fetchAccessTokenUserName()) {
                        ShareChooseActivity.sendHandlerMessage(activity, 6);
                        return;
                    }
                    MakeupApp.userData.waitForInit();
                }
            }
            // Reached only when every step for the chosen account succeeded.
            ShareChooseActivity.sendHandlerMessage(activity, 0);
            super.run();
        }
    }
}
