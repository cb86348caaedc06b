/*
 * Gathers one share link per selected item. Once every item has answered, it opens the owner's mms
 * activity with all the links in the sms_body extra. A single failed link turns the outcome into a
 * failure toast.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

import com.arcsoft.PhotoJourni.StringIds;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;

final class SmsShareCallback implements ShareLinkCallback {
    int responseCount = 0;
    final ShareFragment owner;
    String messageBody = null;
    int successCount = 0;

    SmsShareCallback(ShareFragment fragment) {
        this.owner = fragment;
        // The body starts with the share text, and successful links are added below it, one per
        // line.
        this.messageBody = ((Activity) fragment.host).getString(StringIds.smsShareText);
    }

    @Override
    public void onLinkReady(String link, int errorCode) {
        this.responseCount++;
        if (ErrorMapper.isSucceed(errorCode)) {
            this.messageBody += "\n" + link;
            this.successCount++;
        }
        // Example: with two items that both succeed, the second call leaves responseCount and
        // successCount at 2, so the intent is sent.
        if (this.responseCount == this.owner.selectedItems.size()) {
            this.owner.dismissProgress();
            if (this.responseCount == this.successCount) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("sms_body", this.messageBody);
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // mmsActivity's package and class are targeted explicitly. If that activity cannot
                // start, the exception is only logged and no toast follows.
                intent.setComponent(new ComponentName(this.owner.mmsActivity.applicationInfo.packageName, this.owner.mmsActivity.name));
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
