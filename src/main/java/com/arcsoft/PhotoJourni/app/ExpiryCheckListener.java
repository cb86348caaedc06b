/*
 * Progress listener for the share screen's expiry check. When the detail arrives, it closes the
 * progress display and reads cloudManager.getLastSyncTime(), then posts a message 109 dialog with
 * the not-set, passed or pending text. Only the pending case also posts 203, so the share layout
 * is rebuilt after that dialog. onProgress ignores plain progress updates.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.Message;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;

final class ExpiryCheckListener implements ProgressListener {
    private final ShareFragment owner;

    ExpiryCheckListener(ShareFragment shareFragment) {
        this.owner = shareFragment;
    }

    @Override
    public final void onProgress(int what, int requestId, int progress) {
    }

    @Override
    public final void onProgressDetail(int what, int requestId, int result, Object obj) {
        // getLastSyncTime() is compared with now, and at most one 109 dialog is posted. For example,
        // an expiry 1000 ms ahead counts as pending.
        this.owner.dismissProgress();
        long now = System.currentTimeMillis();
        // Zero means no time is set, and a positive value before now means it has passed. A value
        // exactly equal to now matches none of the three branches and posts nothing.
        if (this.owner.cloudManager.getLastSyncTime() == 0) {
            Message message2 = this.owner.handler.obtainMessage();
            message2.what = 109;
            message2.obj = this.owner.host.getResources().getString(StringRes.expiryNotSet);
            this.owner.handler.sendMessage(message2);
        }
        if (this.owner.cloudManager.getLastSyncTime() > 0 && this.owner.cloudManager.getLastSyncTime() < now) {
            Message message3 = this.owner.handler.obtainMessage();
            message3.what = 109;
            message3.obj = this.owner.host.getResources().getString(StringRes.expiryPassed);
            this.owner.handler.sendMessage(message3);
        }
        if (this.owner.cloudManager.getLastSyncTime() > 0 && this.owner.cloudManager.getLastSyncTime() > now) {
            Message message = this.owner.handler.obtainMessage();
            message.what = 109;
            message.obj = this.owner.host.getResources().getString(StringRes.expiryPending);
            this.owner.handler.sendMessage(message);
            this.owner.handler.sendEmptyMessage(203);
        }
    }
}
