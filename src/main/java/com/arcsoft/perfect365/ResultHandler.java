/*
 * Turns worker-thread results into UI feedback on the thread that created the handler. Each
 * message first dismisses the progress dialog and clears the activity's active flag. Codes 1 to 4
 * then show Twitter or Facebook success or failure toasts, 19 shows progress again and 20
 * dismisses it.
 */
package com.arcsoft.perfect365;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365yi.R;

import java.lang.ref.WeakReference;

final class ResultHandler extends Handler {
    /**
     * Held weakly, so a pending message does not keep the fragment alive; once the fragment is
     * collected or detached, messages are dropped.
     */
    WeakReference<MeFragment> activityRef;
    
    ResultHandler(MeFragment frag) {
        activityRef = new WeakReference<>(frag);
    }

    @Override
    public final void handleMessage(Message msg) {
        MeFragment frag = activityRef.get();
        if (frag == null || frag.getActivity() == null) {
            return;
        }
        ((BaseActivity) frag.getActivity()).dismissProgress();
        ((BaseActivity) frag.getActivity()).active = false;
        BaseActivity act = (BaseActivity) frag.getActivity();
        switch (msg.what) {
            case 1:
                act.showToast(act.getString(R.string.follow_us_on_twitter_success));
                break;
            case 2:
                act.showToast(act.getString(R.string.follow_us_on_twitter_failed));
                break;
            case 3:
            	act.showToast(act.getString(R.string.like_us_on_facebook_success));
            	break;
            case 4:
            	act.showToast(act.getString(R.string.like_us_on_facebook_failed));
            	break;
            case 19:
            	act.showProgress(null);
            	break;
            case 20:
                act.dismissProgress();
            	break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
