/*
 * Applies background results to NewReviewloveimage on the handler's thread, holding the activity
 * weakly. Each message first clears active and dismisses progress. Its code then shows or hides
 * the indicator, reports a save, shows an error toast, or starts the countdown. Unknown codes do
 * nothing further.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.arcsoft.perfect365yi.R;

import java.lang.ref.WeakReference;

final class ReviewloveimageHandler extends Handler {
	WeakReference<NewReviewloveimage> activityRef;
	ReviewloveimageHandler(NewReviewloveimage activity) {
		activityRef = new WeakReference<NewReviewloveimage>(activity);
	}
	@Override
	public final void handleMessage(Message msg) {
		if (activityRef != null) {
			final NewReviewloveimage activity = activityRef.get();
			if(activity != null)
			{
				activity.active = false;
				activity.dismissProgress();
				switch (msg.what) {
				case 1:
					if(activity.indicatorView != null)
						activity.indicatorView.setVisibility(View.VISIBLE);
					break;
				case 2:
					if(activity.indicatorView != null)
						activity.indicatorView.setVisibility(View.INVISIBLE);
					break;
				case 3:
					// On success the media scanner is given the file URI so the image appears in
					// the gallery. savedPath is then overwritten with the display prefix in front
					// for the toast, so the scan uses the unprefixed path.
					if (activity.saveSucceeded) {
						Uri uri_1 = Uri.parse("file://" + activity.savedPath);// 更新相册	    	
					    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri_1));
					    activity.savedPath = activity.getString(R.string.fileSavePath) + activity.savedPath;
					    activity.trackEvent("Save_big_image_success"); //保存成功			    	
					    activity.showToast(activity.savedPath); 
				    }else{
				    	activity.showToast(activity.getString(R.string.res_in_notok));
				    }
					break;
				case 6:
					activity.showToast(activity.getString(R.string.not_enough_space));
					break;
				case 7:
					activity.showToast(activity.getString(R.string.res_in_notok));
					break;
				case 8:
					activity.showToast(activity.getString(R.string.recently_photo_no_exist));
					break;
				case 16:
					activity.prepareCountdown();
					activity.kiipMenuItem.setVisible(true);
					if (activity.kiipAnimationView.getVisibility() != View.VISIBLE) {
						activity.kiipAnimationView.setVisibility(View.VISIBLE);
					}

					// The countdown starts at 5 and is shown right away. The timer task first
					// fires 10 seconds later and then every 2 seconds.
					activity.countdownSeconds = 5;// 从五秒开始数
					activity.kiipCountText.setText("" + activity.countdownSeconds);
					// 开启倒数定时器
					if (activity.countdownTimer != null) {
						// Any earlier task is cancelled before a new one is scheduled, so only one
						// countdown runs on the timer. If countdownTimer is null, nothing is
						// scheduled.
						if (activity.countdownTask != null)
							activity.countdownTask.cancel();
						activity.countdownTask = new CountdownTimerTask(activity);
						activity.countdownTimer.schedule(activity.countdownTask, 10 * 1000, 2 * 1000);
					}

					break;
				}
			}
		}
	}
}
