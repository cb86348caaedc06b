/*
 * Fetches the poll's photos with their current scores and rating lists on a background thread,
 * storing the raw text in activity.pollUsersJson. It then posts a code to activity.handler: 153
 * for an empty or timed-out response, 5 when rc is 0, and 6 for any other rc, a missing rc or
 * unparsable JSON. PollingRatingsHandler case 5 reparses pollUsersJson, so the field must be set
 * before code 5 is sent.
 */
package com.arcsoft.perfect365;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.arcsoft.tool.CommonUtil;
import com.arcsoft.tool.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
final class PollUsersLoadTask extends AsyncTask<String, Void, Void> {

	final PollingUserRatingsActivity activity;

	PollUsersLoadTask(PollingUserRatingsActivity pollinguserratingsactivity) {
		this.activity = pollinguserratingsactivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	private Void loadRatings() {
		if (activity.activityFinishing)
			return null;
		
		// No cursor is passed, unlike the paging task, so the handler treats this result as a full
		// replacement of each photo's list.
		activity.pollUsersJson = activity.fetchPollPhoto();

		// activityFinishing is checked again after the blocking request and before every post, so a
		// destroyed activity gets no message.
		if (activity.activityFinishing)
			return null;
		
		if (StringUtil.isEmpty(activity.pollUsersJson)) {
			activity.handler.sendEmptyMessage(153);
			
		} else {
			if (activity.activityFinishing)
				return null;
			
			if (CommonUtil.RESPONSE_TIMEOUT.equalsIgnoreCase(activity.pollUsersJson)) {
				// 服务器判断是不是异常
				activity.handler.sendEmptyMessage(153);
			} else {
				JSONObject jsonresponse = null;
				
				try {
					jsonresponse = new JSONObject(activity.pollUsersJson);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (jsonresponse != null) {
					try {
						if (jsonresponse.getInt("rc") == 0) {

							if (activity.activityFinishing)
								return null;
							
							// Code 5 makes the handler merge new scores and rating rows for every
							// matching photo.
							activity.handler.sendEmptyMessage(5);

						} else {
							if (activity.activityFinishing)
								return null;
							
							activity.handler.sendEmptyMessage(6);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (activity.activityFinishing)
							return null;
						
						activity.handler.sendEmptyMessage(6);
					}
				} else {
					if (activity.activityFinishing)
						return null;
					
					// Unparsable JSON ends here and gets the same code as a nonzero rc.
					activity.handler.sendEmptyMessage(6);
				}
			}
		}
		
		return null;
	}

	@Override
	protected Void doInBackground(String... params) {
		return loadRatings();
	}

	@Override
	protected void onPostExecute(Void result) {
	}

}
