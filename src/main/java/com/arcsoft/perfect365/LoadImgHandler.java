/*
 * Receives image-load results for LoadImgActivity on the handler's thread. Each message first
 * tears down the loading UI: it dismisses progress, records the image path and hides the image,
 * the progress bar and their animation. Unless the load was cancelled, the what code then picks
 * the outcome. 256 stores the ImageData and opens Template or KeypointsActivity. 1 shows the
 * no-face dialog. 0, 2, 257 and 258 each show a toast and clear the active flag. Face-detection
 * analytics are logged, and the activity may finish depending on MakeupApp flags.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.arcsoft.perfect365makeupData.ImageData;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

import java.lang.ref.WeakReference;

final class LoadImgHandler extends Handler {
	WeakReference<LoadImgActivity> activityRef;

	LoadImgHandler(LoadImgActivity activity) {
		activityRef = new WeakReference<LoadImgActivity>(activity);
	}

	@Override
	public final void handleMessage(Message message) {
		if (activityRef != null) {
			LoadImgActivity activity = activityRef.get();
			// A collected or finishing activity drops the message entirely, including the call to
			// super.handleMessage.
			if (activity != null && !activity.isFinishing()) {
				activity.dismissProgress();
				// The path is recorded for every result code, failures included.
				LoadImgActivity.setCurrentImagePath(activity.imagePath);
				activity.isLoading = true;
				if (activity.imageView != null) {
					activity.imageView.clearAnimation();
					activity.imageView.setVisibility(View.INVISIBLE);
				}
				if (activity.progressBar != null) {
					activity.progressBar.setVisibility(View.INVISIBLE);
				}
				if (activity.animationSet != null) {
					activity.animationSet.cancel();
				}
				// A cancelled load leaves the UI torn down but shows no dialog, navigates nowhere,
				// logs nothing and does not finish.
				if (!activity.isCancelled) {
					String s = null;
					String s1 = null;
					switch (message.what) {
					default:
						break;
					case 1: // '\001'
						s1 = activity.getString(R.string.no_face_emial_msg);
						s = activity.getString(R.string.no_face_dialog_title);
						// Code 1 is excluded from the finish check below, so the activity stays
						// open behind this dialog.
						activity.showDialog(s1, s, 4098);
						break;
					case 0: // '\0'
						Toast.makeText(activity, R.string.no_image_title, Toast.LENGTH_SHORT).show();
						activity.active = false;
						break;
					case 256:
						// The result becomes the shared MakeupApp.imageData; LoadImageThread
						// uninits it before the next load.
						MakeupApp.imageData = (ImageData) message.obj;
						// Image processing starts here only when neither loadInPlace nor
						// editKeypoints is set.
						if (!MakeupApp.loadInPlace && !MakeupApp.editKeypoints) {
							LoadImgActivity.startImageProcess(activity, activity.imagePath, MakeupApp.imageData.getBitmap(activity, false), MakeupApp.imageData.getAllKeyPointArray(), MakeupApp.imageData.getFaceRectArray());
						}
						// editKeypoints sends the user to KeypointsActivity instead of Template.
						if (!MakeupApp.editKeypoints) {
							Intent intent1 = new Intent();
							intent1.setClass(activity, Template.class);
							activity.startActivity(intent1);
						} else {
							Intent intent = new Intent();
							intent.setClass(activity, KeypointsActivity.class);
							activity.startActivity(intent);
						}
						activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
						break;
					case 2: // '\002'
						Toast.makeText(activity, R.string.no_server_response, Toast.LENGTH_SHORT).show();
						activity.active = false;
						break;
					case 257:
						Toast.makeText(activity, R.string.small_image, Toast.LENGTH_SHORT).show();
						activity.active = false;
						break;
					case 258:
						Toast.makeText(activity, R.string.small_face, Toast.LENGTH_SHORT).show();
						activity.active = false;
						break;
					}
					// Only 256 counts as success; for example, getFaceNum()[0] of 2 logs
					// FD_Multi_Face. Every other code, including 1 and the cancelled-free toasts,
					// logs FD_Failed.
					if (message.what == 256) {						
						UserManager.logEvent(activity.getString(R.string.event_name_Face_Detection), activity.getString(R.string.FD_key_count), activity.getString(R.string.FD_Success));
						if (MakeupApp.imageData != null) {
							if (MakeupApp.imageData.getFaceNum()[0] == 1) {
								UserManager.logEvent(activity.getString(R.string.event_name_Face_Detection), activity.getString(R.string.FD_key_success), activity.getString(R.string.FD_Single_Face));
							} else {
								UserManager.logEvent(activity.getString(R.string.event_name_Face_Detection), activity.getString(R.string.FD_key_success), activity.getString(R.string.FD_Multi_Face));	
							}
						}
					} else {
						UserManager.logEvent(activity.getString(R.string.event_name_Face_Detection), activity.getString(R.string.FD_key_count), activity.getString(R.string.FD_Failed));
					}
					// With keepLoadScreen set the activity never finishes here. Otherwise
					// finishAfterLoad alone finishes it. Without finishAfterLoad, it finishes only
					// when loadInPlace is false and fromPolling is false; for example, fromPolling
					// true keeps it open.
					if (message.what != 1 && ((MakeupApp.finishAfterLoad && !MakeupApp.keepLoadScreen) || (!MakeupApp.loadInPlace && !MakeupApp.keepLoadScreen && !activity.fromPolling))) {
						activity.finish();
					}
					super.handleMessage(message);
				}
			}
		}
	}
}
