/*
 * Starts an account authorization off the UI thread for activity.clickedIndex, choosing its steps
 * by MakeupApp.languageCode. Index 0 makes no calls and only sends code 4 when languageCode is 0,
 * or 8 otherwise. Indexes 1 and 2 drive token and authorization calls on activity.shareClients and
 * send code 7 whenever a step fails. Other indexes do nothing.
 */
package com.arcsoft.perfect365;

final class ShareActionThread extends Thread {
    final ShareChooseActivity activity;

    ShareActionThread(ShareChooseActivity curAct) {
        activity = curAct;
    }

    @Override
    public final void run() {
        int curAccount = activity.clickedIndex;
        switch (activity.clickedIndex) {
            case 0:
                if (MakeupApp.languageCode == 0) {
                    ShareChooseActivity.sendHandlerMessage(activity, 4);
                } else {
                    ShareChooseActivity.sendHandlerMessage(activity, 8);
                }
                break;
            case 1:
                if (MakeupApp.languageCode == 0) {
                    // A requestTokenWithCallback result of 0 counts as success; any other value
                    // sends 7 without trying to authorize.
                    if (0 == activity.shareClients[curAccount].requestTokenWithCallback(activity.callbackUrl)) {
                        if (!activity.shareClients[curAccount].startAuthorize(activity)) {
                            ShareChooseActivity.sendHandlerMessage(activity, 7);
                        }
                    } else {
                        ShareChooseActivity.sendHandlerMessage(activity, 7);
                    }
                } else {
                    if (!activity.shareClients[curAccount].startFollow(activity,false, 0)) {
                        ShareChooseActivity.sendHandlerMessage(activity, 7);
                    }
                }
                break;
            case 2:
                if (MakeupApp.languageCode == 0) {
                    // Same rule for requestToken, but here the callback URL goes to the authorize
                    // call instead.
                    if (0 == activity.shareClients[curAccount].requestToken()) {
                        if (!activity.shareClients[curAccount].startAuthorizeWithCallback(activity, activity.callbackUrl)) {
                            ShareChooseActivity.sendHandlerMessage(activity, 7);
                        }
                    } else {
                        ShareChooseActivity.sendHandlerMessage(activity, 7);
                    }
                } else {
                    // startAuthorizeWrite runs only after obtainRequestToken returns true; a false
                    // from either sends 7.
                    if (!activity.shareClients[curAccount].obtainRequestToken(activity.callbackUrl)) {
                        ShareChooseActivity.sendHandlerMessage(activity, 7);
                    } else if (!activity.shareClients[curAccount].startAuthorizeWrite(activity)) {
                        ShareChooseActivity.sendHandlerMessage(activity, 7);
                    }
                }
                break;
            default:
        }
        super.run();
    }
}
