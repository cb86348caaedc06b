/*
 * Loads one page of polls off the UI thread and reports to activity.handler, which is
 * PollingListHandler. params[0] decides the request: "0" asks for the newest polls with cursor 0,
 * and anything else pages from the adapter's last poll id. The response is stored in
 * activity.pollsResponse for the handler to reparse. The task posts 153 for an empty, timed-out or
 * unparsable response, 0 with params[0] attached when rc is 0, and 1 otherwise.
 */
package com.arcsoft.perfect365;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.arcsoft.tool.CommonUtil;
import com.arcsoft.tool.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class PollingListLoadTask extends AsyncTask<String, Void, Void> {

	final PollingListMainListActivity activity;

	Context context;

	public PollingListLoadTask(final PollingListMainListActivity activity,Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}
	
	private Void loadPolls(String... params) {
		int lastpoll_id = 0;
		
		if (activity.exiting)
			return null;
		
		// The comparison ignores case. An empty adapter also yields cursor 0, even when paging.
		if (!"0".equalsIgnoreCase(params[0])) {
			if (activity.pollAdapter.getCount() != 0) {
				lastpoll_id = activity.pollAdapter.getLastPollingId().intValue();
			}
		}

		activity.pollsResponse = activity.fetchPollList(lastpoll_id);
		
		// exiting is checked again after each blocking step so no message is posted once the
		// activity has finished.
		if (activity.exiting)
			return null;
		
		if (StringUtil.isEmpty(activity.pollsResponse)) {
			activity.handler.sendEmptyMessage(153);
		
		} else {
			
			if (activity.exiting)
				return null;
			
			if (CommonUtil.RESPONSE_TIMEOUT.equalsIgnoreCase(activity.pollsResponse)) {
				activity.handler.sendEmptyMessage(153);
				
			} else {
				JSONObject jsonresponse = null;
				
				try {
					jsonresponse = new JSONObject(activity.pollsResponse);
					
				} catch (JSONException e) {
					e.printStackTrace();
					// Unlike the other load tasks, unparsable JSON here is reported as 153, the
					// timeout toast, and the task stops.
					activity.handler.sendEmptyMessage(153);
					
					return null;
				}
				
				try {
					if (jsonresponse.getInt("rc") == 0) {

						if (activity.exiting)
							return null;
						
						// params[0] travels in msg.obj so the handler can choose between the
						// replace and append merges.
						Message msg = activity.handler.obtainMessage(0);
						msg.obj = params[0];
						activity.handler.sendMessage(msg);
						
						
					} else {
						if (activity.exiting)
							return null;
						activity.handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (activity.exiting)
						return null;
					
					activity.handler.sendEmptyMessage(1);
				}
			}
		}

		return null;
	}

	@Override
	protected Void doInBackground(String... params) {
		return loadPolls(params);
	}

	@Override
	protected void onPostExecute(Void result) {

	}

}
