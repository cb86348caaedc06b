/*
 * Runs on the handler's thread after a post attempt. Each message dismisses progress and clears
 * active before acting on its code.
 */
package com.arcsoft.perfect365;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

import java.lang.ref.WeakReference;

/**
 * Shows post results for PollingActivity, held weakly, and records the outcome in pollingSuccess.
 */
final class PollingHandler extends Handler {

	WeakReference<PollingActivity> activityRef;
	
	PollingHandler(PollingActivity activity) {
		activityRef = new WeakReference<PollingActivity>(activity);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		final PollingActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		activity.dismissProgress();
		activity.active = false;
		
		switch (msg.what) {
		// Failure codes 1 and 153 log the same failure event and clear pollingSuccess; they differ
		// only in the toast text.
		case 1:// 弹出发表信息框失败或者发表信息失败
			UserManager.logEvent(activity.getString(R.string.event_name_polling), activity.getString(R.string.polling_key), activity.getString(R.string.flurry_polling_fail));
			activity.pollingSuccess = false;
			
			activity.showToast(activity.getString(R.string.polling_fail));
			break;
		case 2:// 发表成功
			// Success sets the flag and shows a toast, but logs no event.
			activity.pollingSuccess = true;
			
			activity.showToast(activity.getString(R.string.polling_success_new));
			
			break;
		
		case 4://二次跳转
			// Code 4 expects the clicked View in msg.obj; any other non-null object makes the cast
			// throw ClassCastException. The flag is set before the follow-up share starts.
			activity.pollingSuccess = true;
			
			activity.doSecondTypeSNS((View) msg.obj);
			break;
		case 153:// 发送成功，但是微博返回的超时或者其他错误
			UserManager.logEvent(activity.getString(R.string.event_name_polling), activity.getString(R.string.polling_key), activity.getString(R.string.flurry_polling_fail));
			activity.pollingSuccess = false;
			
			activity.showToast(activity.getString(R.string.weibo_timeout));
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
