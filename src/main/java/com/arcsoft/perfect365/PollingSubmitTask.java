/*
 * submitPolling branches on activity.hasChanges(). With changes, it uploads the poll and, on rc 0,
 * records the success state. It then builds and caches the combined image and each returned photo,
 * and posts message 4 with the tapped view. Without changes, it posts message 4, then either
 * submits the share or sends per-account share codes. Upload failures post 1, timeouts post 153,
 * and every step rechecks isStopped and isClosing after blocking work.
 */
package com.arcsoft.perfect365;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.CommonUtil;
import com.arcsoft.tool.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task that submits the poll, or reopens the share and slide flow when nothing needs
 * submitting. Results reach the UI only as activity.actionListener messages, so onPostExecute does
 * nothing.
 */
final class PollingSubmitTask extends AsyncTask<View, Void, String> {

	final PollingActivity activity;

	Context context;

	public PollingSubmitTask(final PollingActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	private String submitPolling(View... params) {

		// When the activity is stopped or closing, nothing runs and null is returned.
		if(!activity.isStopped && !activity.isClosing){
			if (activity.hasChanges()) {
	
				// The first three entries of both account-state arrays are zeroed, so each array
				// needs at least three slots.
				for (int i = 0; i < 3; i++) {
					activity.accountStateIds[i] = 0;
					activity.accountStateIdsAlt[i] = 0;
				}
	
				// 异步提交
				String submitResponse = activity.uploadPolling();
				// 提交后判断线程是否终止
				if (activity.isStopped || activity.isClosing)
					return null;

				// 如果提交返回的结果为空
				if (StringUtil.isEmpty(submitResponse)) {
					// An empty response posts 1 and a timeout posts 153; neither changes any
					// success state.
					activity.actionListener.sendEmptyMessage(1);
					return null;
				} else if (CommonUtil.RESPONSE_TIMEOUT.equalsIgnoreCase(submitResponse)) {
					// 连接超时
					activity.actionListener.sendEmptyMessage(153);
					return null;
				} else {
					try {
						// 转换成后台返回的JSON对象
						JSONObject jsonresponse = new JSONObject(submitResponse);
						if (jsonresponse.getInt("rc") == 0) {
	
							CommonUtil.logEvent(this.activity.getString(R.string.event_name_polling),
								this.activity.getString(R.string.polling_key),
								this.activity.getString(R.string.flurry_polling_success));
	
							activity.hasPolling = true;
							// This is a shallow copy of the map, so later puts or removes on
							// pollingPhotos leave the snapshot unchanged.
							activity.oldPhotos = (HashMap) activity.pollingPhotos.clone();
							activity.lastTitle = activity.shareEditText.getText().toString().trim();
	
							activity.pollingSuccess = true;
	
							// 从json解析图片url及投票url
							activity.puzzleUrl = CommonUtil.decode(jsonresponse.getString("puzzle_url"));
							activity.pollingUrl = CommonUtil.decode(jsonresponse.getString("polling_url"));
							// The share text is the content, a newline, then the poll link.
							activity.shareDescription = activity.content + "\n" + activity.pollingUrl;
							activity.shareTitle = activity.content;
	
							// 合成幻灯片图
							activity.shareBitmap = activity.combinePhotos();
	
							// 缓存网络图
							// 添加的第一张图片
							int id = jsonresponse.getInt("id");
							int accountId = CommonUtil.getSavedInt(context, "id");
							// The cache file name is the part of the URL after the last '/'. For
							// example, "a/b/c.jpg" gives "c.jpg".
							String cachePath = activity.puzzleUrl.substring(activity.puzzleUrl.lastIndexOf("/") + 1);
							// The combined bitmap is stored under the saved account id and the new
							// poll id returned by the server.
							activity.saveCombinedBitmap(accountId, id, activity.shareBitmap, cachePath);
							// 添加的其他图片
							JSONArray photosArray = jsonresponse.getJSONArray("photos");
							if (photosArray != null) {
								for (int j = 0, length = photosArray.length(); j < length; j++) {
									JSONObject photo = photosArray.getJSONObject(j);
									String photo_path = CommonUtil.decode(photo.getString("photo_path"));
									cachePath = photo_path.substring(photo_path.lastIndexOf("/") + 1);
									activity.saveCombinedFile(accountId, id, photo_path, cachePath);
								}
	
								// The share URLs are set, and the messages below are sent, only
								// inside this block after every photo has been cached.
								activity.shareUrl = activity.pollingUrl;
								activity.lastSharedUrl = activity.puzzleUrl;
	
								if (activity.isStopped || activity.isClosing) {
									return null;
								} else {
									// Message 4 carries the view passed to execute, and it is
									// skipped when that view is null.
									if (params[0] != null) {
										Message msg = activity.actionListener.obtainMessage(4,
												params[0]);
										activity.actionListener.sendMessage(msg);
									}
	
	
									// 需要直接进入到幻灯片界面
									if (activity.pendingSend) {
										activity.submitShare();
									}
								}
							}
						} else {
							activity.actionListener.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						activity.actionListener.sendEmptyMessage(1);
					}
				}
	
				// The raw response is returned, but onPostExecute ignores it.
				return submitResponse;
			} else {
				if (params[0] != null) {
					Message msg = activity.actionListener.obtainMessage(4, params[0]);
					activity.actionListener.sendMessage(msg);
				}
	
				// 需要直接进入到幻灯片界面
				if (activity.pendingSend && activity.hasSelectedAccount()) {
					// A missing or recycled bitmap is rebuilt before sharing, because a recycled
					// bitmap cannot be drawn.
					if (activity.shareBitmap == null || activity.shareBitmap.isRecycled())
						activity.shareBitmap = activity.combinePhotos();
	
					activity.submitShare();
				} else {
					// Each selected account at index 0 to 2 gets one code: 39 to 41 in app mode 0,
					// otherwise 64 to 66. An account at index 3 or higher sends nothing.
					boolean isForDefaultIcon = (MakeupApp.appMode == 0);
					for (int ii = 0; ii < activity.selectedAccounts.size(); ii++) {
						if (activity.selectedAccounts.get(ii)) {
							if (isForDefaultIcon) {
								switch(ii) {
								case 0:
									activity.sendShareHandlerMessage(39);break;
								case 1:	
									activity.sendShareHandlerMessage(40);break;
								case 2: 
									activity.sendShareHandlerMessage(41);break;
								case 3:	
									break;
								}
								
							} else {
								switch(ii) {
								case 0:
									activity.sendShareHandlerMessage(64);break;
								case 1:	
									activity.sendShareHandlerMessage(65);break;
								case 2: 
									activity.sendShareHandlerMessage(66);break;
								case 3:	
									break;
								}
							}
						}
					}
					// The account views are refreshed once, after all share messages have been
					// queued.
					activity.refreshAccountViews();
				}
			}
		}
		

		return null;
	}

	@Override
	protected String doInBackground(View... params) {
		return submitPolling(params);
	}

	@Override
	protected void onPostExecute(String result) {
	}
}
