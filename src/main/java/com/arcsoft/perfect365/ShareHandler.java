/*
 * Applies share result codes to ShareBaseAcitivity on the thread of the Looper it was created on,
 * holding the activity weakly so a collected activity is skipped. Every message first dismisses
 * progress and clears isSharing, isPublishing and active. It then acts on its code, and afterwards
 * hides the soft keyboard if it is active for shareEditText. Success codes set one entry of
 * accountStateIds or accountStateIdsAlt to 1, show a toast and call onShareReady; failure codes
 * set it to 0 and show a toast. The rest show error toasts, start an authorization, re-show
 * progress or restart the countdown.
 */
package com.arcsoft.perfect365;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.arcsoft.perfect365yi.R;

import java.lang.ref.WeakReference;
import java.util.Objects;

final class ShareHandler extends Handler {
    WeakReference<ShareBaseAcitivity> actRef;

    ShareHandler(ShareBaseAcitivity activity) {
        super();
        actRef = new WeakReference<ShareBaseAcitivity>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        ShareBaseAcitivity act = actRef.get();
        if(act != null) {
            act.dismissProgress();
            act.isSharing = false;
            act.isPublishing = false;
            act.active = false;
            switch (msg.what) {
                case 2:
                    act.showToast(act.getString(R.string.share_failed));
                    break;
                case 80:
                    // Progress was dismissed above for every code, so 80 is the only code that
                    // leaves it showing.
                    act.showProgress(null);
                    break;
                case 84:
                    act.showToast(act.getString(R.string.dialog_perfect365_no_net_sns_msg));
                    break;
                case 6:
                    act.showToast(act.getString(R.string.weibo_set_failed));
                    break;
                case 7:
                    act.showToast(act.getString(R.string.weibo_timeout));
                    break;
                case 5:
                    act.showToast(act.getString(R.string.weibo_setaccount_again));
                    break;
                case 8:
                    act.facebookClient.authorize(act, new WeiboLoginListener(Objects.requireNonNull(act)));
                    break;
                case 4:
                    act.weiboClient.authorize(act, new WeiboAuthListener(Objects.requireNonNull(act)));
                    break;
                // Codes come in success/failure pairs per entry: 39/33, 40/34 and 41/35 for
                // accountStateIds[0] to [2]. ShareDispatchThread reads an entry of 1 as a reason
                // to skip that account while hasPendingShare is set.
                case 39:
                    act.accountStateIds[0] = 1;
                    act.showToast(act.getString(R.string.sina_share_successed));
                    act.onShareReady();
                    break;
                case 33:
                    act.accountStateIds[0] = 0;
                    act.showToast(act.getString(R.string.sina_share_failed));
                    break;
                case 40:
                    act.accountStateIds[1] = 1;
                    act.showToast(act.getString(R.string.qq_share_successed));
                    act.onShareReady();
                    break;
                case 34:
                    act.accountStateIds[1] = 0;
                    act.showToast(act.getString(R.string.qq_share_failed));
                    break;
                case 41:
                    act.accountStateIds[2] = 1;
                    act.showToast(act.getString(R.string.sohu_share_successed));
                    act.onShareReady();
                    break;
                case 35:
                    act.accountStateIds[2] = 0;
                    act.showToast(act.getString(R.string.sohu_share_failed));
                    break;
                case 64:
                    // Likewise, 64/67, 65/68 and 66/69 drive accountStateIdsAlt[0] to [2].
                    act.accountStateIdsAlt[0] = 1;
                    act.showToast(act.getString(R.string.share_success_facebook));
                    act.onShareReady();
                    break;
                case 67:
                    act.accountStateIdsAlt[0] = 0;
                    act.showToast(act.getString(R.string.share_failed_facebook));
                    break;
                case 65:
                    act.accountStateIdsAlt[1] = 1;
                    act.showToast(act.getString(R.string.share_success_twitter));
                    act.onShareReady();
                    break;
                case 68:
                    act.accountStateIdsAlt[1] = 0;
                    act.showToast(act.getString(R.string.share_failed_twitter));
                    break;
                case 66:
                    act.accountStateIdsAlt[2] = 1;
                    act.showToast(act.getString(R.string.share_success_flickr));
                    act.onShareReady();
                    break;
                case 69:
                    act.accountStateIdsAlt[2] = 0;
                    act.showToast(act.getString(R.string.share_failed_flickr));
                    break;
                case 16:
                    act.showKiipCountdown(act.kiipMenuItem);
                    act.kiipMenuItem.setVisible(true);
                    if (act.kiipAnimationView.getVisibility() != View.VISIBLE) {
                        act.kiipAnimationView.setVisibility(View.VISIBLE);
                    }
                    // The displayed count is reset to 5 before any tick runs, so it matches the
                    // restarted countdown.
                    act.countdownSeconds=5;
                    act.kiipCountText.setText(act.countdownSeconds+"");
                    if (act.countdownTimer != null) {
                        // A TimerTask cannot be scheduled twice, so the old one is cancelled and a
                        // new CountdownTimerTask is made. It first runs 10 s after this message
                        // and then every 2 s, e.g. at 10, 12 and 14 s. Nothing is scheduled when
                        // countdownTimer is null.
                        if (act.countdownTask != null) {
                            act.countdownTask.cancel();
                        }
                        act.countdownTask = new CountdownTimerTask(Objects.requireNonNull(act));
                        act.countdownTimer.schedule(act.countdownTask, 10000L, 2000L);
                    }
                    break;
                default:
                    break;
            }
            // Runs after every code, including unknown ones.
            if (act.inputMethodManager != null && act.inputMethodManager.isActive(act.shareEditText)) {
                act.inputMethodManager.hideSoftInputFromWindow(act.shareEditText.getWindowToken(), 0);
            }
        }
        super.handleMessage(msg);
    }
}
