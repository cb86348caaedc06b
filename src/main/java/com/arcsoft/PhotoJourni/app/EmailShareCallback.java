/*
 * Collects one link per selected item and, once all have answered, starts a SEND intent aimed at
 * the owner's chosen email activity. The body opens with the greeting and share text, and each
 * successful link is appended on its own line. Responses are counted against
 * owner.selectedItems.size(), so the selection must not change while links are pending.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

import com.arcsoft.PhotoJourni.StringIds;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;

final class EmailShareCallback implements ShareLinkCallback {
    final ShareFragment owner;
    /**
     * successCount and responseCount only grow, so each instance serves one share round.
     */
    int successCount = 0;
    String messageBody = null;
    int responseCount = 0;

    EmailShareCallback(ShareFragment fragment) {
        this.owner = fragment;
        this.messageBody = ((Activity) fragment.host).getString(StringIds.emailShareGreeting) + "\n\n" + ((Activity) fragment.host).getString(StringIds.emailShareText);
    }

    @Override
    public void onLinkReady(String link, int errorCode) {
        this.responseCount++;
        if (ErrorMapper.isSucceed(errorCode)) {
            this.messageBody += "\n" + link;
            this.successCount++;
        }
        // Example: with three items where two links succeed and one fails, the third response
        // gives 3 != 2, so a failure toast is shown instead of the intent.
        if (this.responseCount == this.owner.selectedItems.size()) {
            this.owner.dismissProgress();
            if (this.responseCount == this.successCount) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.TEXT", this.messageBody);
                intent.putExtra("android.intent.extra.SUBJECT", ((Activity) this.owner.host).getString(StringIds.emailShareSubject));
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The package and class of emailActivity pick one app directly. If it cannot be
                // started, the exception is only logged and no toast appears.
                intent.setComponent(new ComponentName(this.owner.emailActivity.applicationInfo.packageName, this.owner.emailActivity.name));
                try {
                    ((Activity) this.owner.host).startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
            }
            ToastUtil.showToast((Activity) this.owner.host, this.owner.host.getResources().getString(StringIds.getLinkFailed), 1);
        }
    }
}
