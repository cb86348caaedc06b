/*
 * Receives share results on the main thread for ShareEditActivity through a weak reference, and
 * drops the message if the activity is collected or finishing. Every handled message first
 * dismisses progress, clears active and calls clearShareState. It then picks a toast by msg.what;
 * success codes also call onShareSuccess. Any open soft keyboard on writeEditText is hidden at the
 * end.
 */
package com.arcsoft.perfect365;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365yi.R;

import java.lang.ref.WeakReference;

final class ShareEditHandler extends Handler {

	WeakReference<ShareEditActivity> activityRef;

	ShareEditHandler(final ShareEditActivity activity){
		this.activityRef = new WeakReference<ShareEditActivity>(activity);
	}

	@Override
	public void handleMessage(final Message msg) {
		final ShareEditActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing()) return;

		if (activity != null) {
			// 关闭进度窗口
			activity.dismissProgress();
			activity.active = false;
			// 清理分享前数据
			ShareEditActivity.clearShareState(activity);

			// Codes 64, 65, 66, 39, 40 and 41 are successes and call onShareSuccess after the
			// toast, while 67, 68, 69, 33, 34, 35 and 2 only show a failure toast. 80 reopens
			// progress right after it was dismissed above. 84 is the no-network message from
			// ShareEditThread. Unlisted codes get only the common cleanup.
			switch (msg.what) {
				case 80:
					activity.showProgress(null);
					break;
				case 64:
					activity.showToast(activity.getString(R.string.share_success_facebook));
					ShareEditActivity.onShareSuccess(activity);
					break;
				case 65:
					activity.showToast(activity.getString(R.string.share_success_twitter));
					ShareEditActivity.onShareSuccess(activity);
					break;
				case 66:
					activity.showToast(activity.getString(R.string.share_success_flickr));
					ShareEditActivity.onShareSuccess(activity);
					break;
				case 67:
					activity.showToast(activity.getString(R.string.share_failed_facebook));
					break;
				case 68:
					activity.showToast(activity.getString(R.string.share_failed_twitter));
					break;
				case 69:
					activity.showToast(activity.getString(R.string.share_failed_flickr));
					break;
				case 39:
					activity.showToast(activity.getString(R.string.sina_share_successed));
					ShareEditActivity.onShareSuccess(activity);
					break;
				case 33:
					activity.showToast(activity.getString(R.string.sina_share_failed));
					break;
				case 40:
					activity.showToast(activity.getString(R.string.qq_share_successed));
					ShareEditActivity.onShareSuccess(activity);
					break;
				case 34:
					activity.showToast(activity.getString(R.string.qq_share_failed));
					break;
				case 41:
					activity.showToast(activity.getString(R.string.sohu_share_successed));
					ShareEditActivity.onShareSuccess(activity);
					break;
				case 35:
					activity.showToast(activity.getString(R.string.sohu_share_failed));
					break;
				case 2:
					activity.showToast(activity.getString(R.string.share_failed));
					break;
                case 84:
                    activity.showToast(activity.getString(R.string.dialog_perfect365_no_net_sns_msg));
                    break;
			}

			if (activity.inputMethodManager != null && activity.inputMethodManager.isActive(activity.writeEditText)) {
				activity.inputMethodManager.hideSoftInputFromWindow(activity.writeEditText.getWindowToken(), 0);
			}
		}
		super.handleMessage(msg);
	}
}
