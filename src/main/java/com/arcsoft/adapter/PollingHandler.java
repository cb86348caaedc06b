/*
 * Applies results from background work to the polling list on the looper it is built with, which
 * the adapter passes as the activity's main looper. Every message first dismisses the activity's
 * progress indicator and then acts on its code: 0 removes the row in arg1 and refreshes the list,
 * while 1, 153 and 4 show failure toasts. Code 3 opens ShareChooseActivity with the downloaded
 * image, and 2 shows progress again. The activity is held through a weak reference.
 */
package com.arcsoft.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arcsoft.perfect365.PollingListMainListActivity;
import com.arcsoft.perfect365.ShareChooseActivity;
import com.arcsoft.perfect365yi.R;

import java.lang.ref.WeakReference;

@SuppressLint("HandlerLeak")
final class PollingHandler extends Handler {

    final PollingListAdapter adapter;
    WeakReference<PollingListMainListActivity> activityRef = null;

    PollingHandler(final PollingListAdapter adapter,
            PollingListMainListActivity activity,
            Looper looper) {
        super(looper);
        this.adapter = adapter;
        activityRef = new WeakReference<PollingListMainListActivity>(
                activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        PollingListMainListActivity activity = activityRef.get();
        // release the progress dialog
        activity.dismissProgress();
        switch (msg.what) {
        case 0:
            adapter.pollingItems.remove(msg.arg1);
            adapter.notifyDataSetChanged();
            break;
        case 1: // when delete fail.
            activity.showToast(activity
                    .getString(R.string.delete_polling_fail));
            break;
        case 153:
            activity.showToast(activity
                    .getString(R.string.no_server_response));
            break;

        case 4:
            activity.showToast(activity
                    .getString(R.string.download_image_fail));
            break;
        case 3:
            // Case 3 reads pollingTitle, localImagePath and pollingUrl from the adapter.
            // downloadPhoto sets these before this code is sent, either directly or through
            // FileCheckRunnable.
            Intent showIntent = new Intent();
            showIntent.setClass(this.adapter.activity,
                    ShareChooseActivity.class);
            showIntent.putExtra("isFromResend", true);
            showIntent.putExtra("title",
                    this.adapter.pollingTitle);
            showIntent.putExtra("polling_img_path",
                    this.adapter.localImagePath);
            showIntent.putExtra("polling_url",
                    this.adapter.pollingUrl);
            activity.startActivity(showIntent);

            break;
        // Code 2 shows progress again right after the dismiss at the top, so the indicator stays
        // up while a download runs.
        case 2:
            activity.showProgress(null);
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
