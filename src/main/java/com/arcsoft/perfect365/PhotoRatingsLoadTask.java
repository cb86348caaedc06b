/*
 * Fetches the next page of ratings for the selected photo on a background thread and reports the
 * outcome to activity.handler only as a message code. Code 153 means the response is empty or
 * timed out, 0 means the parsed JSON has rc 0, and 1 covers any other rc, a missing rc or
 * unparsable text. The raw text stays in activity.photoRatingsJson, and PollingRatingsHandler case
 * 0 parses it again, so this task must write it before posting code 0.
 */
package com.arcsoft.perfect365;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.arcsoft.tool.CommonUtil;
import com.arcsoft.tool.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
final class PhotoRatingsLoadTask extends AsyncTask<String, Void, Void> {

	final PollingUserRatingsActivity activity;

	PhotoRatingsLoadTask(PollingUserRatingsActivity pollinguserratingsactivity) {
		this.activity = pollinguserratingsactivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	private Void loadPhotoRatings() {
		if (activity.activityFinishing)
			return null;
		
		// Paging cursor passed to fetchPhotoUsers: 0 while the adapter holds no rows, otherwise
		// the adapter's last rating id. For example, an adapter whose last rating has id 57 sends
		// 57.
		int lastuser_id = 0;
		if (activity.ratingAdapter.getCount() != 0) {
			lastuser_id = activity.ratingAdapter.getLastRatingId().intValue();
		}

		activity.photoRatingsJson = activity.fetchPhotoUsers(lastuser_id);

		// activityFinishing is checked after the blocking request and before every post, so a destroyed
		// activity gets no message.
		if (activity.activityFinishing)
			return null;
		
		if (StringUtil.isEmpty(activity.photoRatingsJson)) {
			activity.handler.sendEmptyMessage(153);
		
		} else {
			if (activity.activityFinishing)
				return null;
			
			if (CommonUtil.RESPONSE_TIMEOUT.equalsIgnoreCase(activity.photoRatingsJson)) {
				// 服务器判断是不是异常
				activity.handler.sendEmptyMessage(153);
			} else {
				// A parse failure is only logged and leaves jsonresponse null, which falls through
				// to the code-1 branch below.
				JSONObject jsonresponse = null;
				
				try {
					jsonresponse = new JSONObject(activity.photoRatingsJson);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (jsonresponse != null) {
					try {
						if (jsonresponse.getInt("rc") == 0) {

							if (activity.activityFinishing)
								return null;
							
							activity.handler.sendEmptyMessage(0);

						} else {
							
							if (activity.activityFinishing)
								return null;
							
							activity.handler.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (activity.activityFinishing)
							return null;
						
						activity.handler.sendEmptyMessage(1);
					}
				} else {
					if (activity.activityFinishing)
						return null;
					
					activity.handler.sendEmptyMessage(1);
				}
			}
		}
		
		// The return value is ignored because onPostExecute is empty; all UI work happens in the
		// handler on its own thread.
		return null;
	}

	@Override
	protected Void doInBackground(String... params) {
		return loadPhotoRatings();
	}

	@Override
	protected void onPostExecute(Void result) {
	}

}
