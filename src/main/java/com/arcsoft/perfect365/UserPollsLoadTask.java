/*
 * Runs a user search for params[0] off the UI thread and stores the raw text in
 * activity.userPollsJson, which PollingRatingsHandler case 2 reparses. The task posts 153 for an
 * empty or timed-out response, 2 with the query in msg.obj when rc is 0, and 3 for any other rc, a
 * missing rc or unparsable JSON. activityFinishing is checked after the blocking search and before
 * every post.
 */
package com.arcsoft.perfect365;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Message;

import com.arcsoft.tool.CommonUtil;
import com.arcsoft.tool.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
final class UserPollsLoadTask extends AsyncTask<String, Void, Void> {

	final PollingUserRatingsActivity activity;

	UserPollsLoadTask(PollingUserRatingsActivity pollinguserratingsactivity) {
		this.activity = pollinguserratingsactivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	private Void loadUserPolls(String... params) {
		if (activity.activityFinishing)
			return null;
		
		// The search result must be stored before message 2 is sent, because the handler reads
		// this field instead of the message.
		activity.userPollsJson = activity.searchUsers(params[0]);
		
		if (activity.activityFinishing)
			return null;
		
		if (StringUtil.isEmpty(activity.userPollsJson)) {
			activity.handler.sendEmptyMessage(153);
		
		} else {
			if (activity.activityFinishing)
				return null;
			
			if (CommonUtil.RESPONSE_TIMEOUT.equalsIgnoreCase(activity.userPollsJson)) {
				// 服务器判断是不是异常
				activity.handler.sendEmptyMessage(153);
			} else {
				JSONObject jsonresponse = null;
				
				try {
					jsonresponse = new JSONObject(activity.userPollsJson);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (jsonresponse != null) {
					try {
						if (jsonresponse.getInt("rc") == 0) {
							
							if (activity.activityFinishing)
								return null;
							
							// Handler case 2 reads userPollsJson rather than msg.obj, so attaching
							// the query does not change what is shown.
							Message msg = activity.handler.obtainMessage(2);
							msg.obj = params[0];
							activity.handler.sendMessage(msg);

						} else {
							if (activity.activityFinishing)
								return null;
							
							// PollingRatingsHandler's switch has no case 3, so this code only
							// reaches super.handleMessage and leaves the refresh state as it is.
							activity.handler.sendEmptyMessage(3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (activity.activityFinishing)
							return null;
						
						activity.handler.sendEmptyMessage(3);
					}
				} else {
					if (activity.activityFinishing)
						return null;
					
					activity.handler.sendEmptyMessage(3);
				}
			}
		}
		
		return null;
	}

	@Override
	protected Void doInBackground(String... params) {
		return loadUserPolls(params);
	}

	@Override
	protected void onPostExecute(Void result) {
	}

}
