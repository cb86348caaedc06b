/*
 * Applies message codes to ShareChooseActivity on the thread of the Looper it was created on,
 * holding the activity weakly so a collected activity is skipped. Each handled message first
 * dismisses the progress view and all dialogs and clears shareInProgress. Then code 0 confirms a
 * login, 4 and 8 start an authorization, 785 reports a saved image, and 5, 6, 7 and 84 show error
 * toasts.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.widget.SharePopup;

import java.lang.ref.WeakReference;
import java.util.Objects;

final class ShareChooseHandler extends Handler {
    WeakReference<ShareChooseActivity> actRef;

    ShareChooseHandler(ShareChooseActivity activity) {
        super();
        actRef = new WeakReference<>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        final ShareChooseActivity act = actRef.get();
        // Messages that arrive after the activity is gone or finishing are dropped, so no UI of a
        // dead activity is touched.
        if (act == null || act.isFinishing()) {
            return;
        }
        if(act!=null){
            act.dismissProgress();
            act.shareInProgress = false;
            ShareChooseActivity.dismissAllDialogs(act);
            switch (msg.what) {
                case 0:
                    int curAccount = act.clickedIndex;
                    // languageCode picks the title array and clickedIndex picks the entry; e.g.
                    // index 1 with languageCode 0 names titlesShareAll[1] in the success toast.
                    int titleRes = MakeupApp.languageCode == 0? SharePopup.titlesShareAll[curAccount]:SharePopup.titlesOverseas[curAccount];
                    act.showToast(String.format(act.getString(R.string.share_dialog_account_successed), act.getString(titleRes)));
                    ShareChooseActivity.updateAccountState(act, curAccount);
                    act.launchShareEdit();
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
                    // The listener reports back with code 0 on success or 6 otherwise, so this
                    // handler sees the result in a later message.
                    act.facebookAgent.authorize(act, new FacebookAuthListener(Objects.requireNonNull(act)));
                    break;
                case 4:
                    act.sinaWeibo.authorize(act,new ShareChooseWeiboAuthListener(Objects.requireNonNull(act)));
                    break;
                case 785:
                    // On success the raw path is broadcast to the media scanner first, because
                    // savedPath is prefixed with the fileSavePath text right after. On failure
                    // savedPath is replaced by the failure text, so the toast shows savedPath in
                    // both cases.
                    if (act.saveSuccess) {
                        Uri fileUri = Uri.parse("file://" + act.savedPath);
                        act.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));
                    } else {
                        act.savedPath = act.getString(R.string.res_in_notok);
                    }
                    if (act.saveSuccess) {
                        act.savedPath = act.getString(R.string.fileSavePath) + act.savedPath;
                        com.flurry.android.FlurryAgent.logEvent("Save_big_image_success", null);
                    }
                    act.showToast(act.savedPath);
                    break;
                default:
                    break;
            }
        }
        super.handleMessage(msg);
    } }
