/*
 * Applies poll-list results posted by PollingListLoadTask to PollingListMainListActivity on the
 * handler's thread. Code 0 reparses activity.pollsResponse into PollingData rows, each with its
 * PollingPhotoData list. msg.obj selects the merge: "0" replaces the list in place, any other
 * value appends older polls. Codes 1 and 153 only end the pull-to-refresh, and 153 also shows a
 * timeout toast. Each message first dismisses the progress indicator.
 */
package com.arcsoft.perfect365;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365makeupData.PollingData;
import com.arcsoft.perfect365makeupData.PollingPhotoData;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.CommonUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PollingListHandler extends Handler {

	WeakReference<PollingListMainListActivity> activityRef;

	PollingListHandler(final PollingListMainListActivity activity) {
		activityRef = new WeakReference<PollingListMainListActivity>(
				activity);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void handleMessage(Message msg) {
		// Only a weak reference is held, so a queued message does nothing once the activity has
		// been collected.
		PollingListMainListActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		activity.dismissProgress();
		switch (msg.what) {
		case 0:

			// This is the task's params[0]: "0" for a full reload, "1" for loading older polls.
			String request = (String) msg.obj;
			try {
				JSONObject jsonresponse = new JSONObject(activity.pollsResponse);

				JSONArray pollsResponseJsonArray = jsonresponse.getJSONArray("polls");
				for (int i = 0; i < pollsResponseJsonArray.length(); i++) {

					JSONObject jsonobj = pollsResponseJsonArray.getJSONObject(i);
					String id = jsonobj.getString("id");
					String title = CommonUtil.decode(jsonobj.getString("title"));
					int count = jsonobj.getInt("poll_user_count");
					// The suffix " +0000" marks the server time as UTC for later parsing.
					String time = jsonobj.getString("create_time_utc") + " "
							+ "+0000";

					// 新投票数大于0，说明有新加入的投票
					int score = jsonobj.getInt("poll_new_count");
					boolean scorevalue = false;
					if (score > 0) {
						scorevalue = true;
					}

					String puzzle_url = CommonUtil.decode(jsonobj.getString("puzzle_url"));
					String pollingUrl = CommonUtil.decode(jsonobj.getString("polling_url"));

					JSONArray photos_jsonarray = jsonobj.getJSONArray("photos");
					ArrayList<PollingPhotoData> adapterphotosArrayList = new ArrayList<PollingPhotoData>();
					for (int j = 0; j < photos_jsonarray.length(); j++) {
						JSONObject jsonobj_details = (JSONObject) photos_jsonarray.get(j);
						int photo_id = jsonobj_details.getInt("id");
						Double photo_score = jsonobj_details.getDouble("ratings");
						String photo_path = CommonUtil.decode(jsonobj_details.getString("photo_path"));
						adapterphotosArrayList.add(new PollingPhotoData(photo_id, photo_score, photo_path));
					}

					PollingData listmain = new PollingData(id, title, count, time, scorevalue, puzzle_url, pollingUrl,adapterphotosArrayList );
					if (activity.exiting || activity.polls == null)
						return;
					// On reload, row i is inserted at index i, so the new page sits ahead of the
					// old rows. This is true for request "0", and also for an empty string.
					if (("0").endsWith(request)) {
						activity.polls.add(i, listmain);
					} else {
						// When paging, only polls whose id is below the adapter's last id are
						// appended, which drops rows already shown.
						if (Integer.parseInt(id) < activity.pollAdapter.getLastPollingId().intValue()) {
							activity.polls.add(listmain);
						}
					}
				}

				if ("0".endsWith(request)) {
					if (activity.exiting || activity.polls == null)
						return;
					// After a reload, the stale tail is trimmed from the end. For example, 25 old
					// rows plus 10 inserted gives 35, and indices 34 down to 10 are removed,
					// leaving the 10 new rows.
					for (int i = activity.polls.size() - 1; i >= pollsResponseJsonArray.length(); i--) {
						if (activity.exiting || activity.polls == null)
							return;
						activity.polls.remove(i);
					}
				}

				if (activity.exiting || activity.polls == null)
					return;
				activity.pollAdapter.notifyDataSetChanged();
				activity.pullRefreshList.onRefreshComplete();

			} catch (JSONException e) {
				e.printStackTrace();
				if (activity.exiting || activity.polls == null)
					return;
				// On malformed JSON no rows change, but the refresh indicator is still stopped.
				activity.pullRefreshList.onRefreshComplete();
			}

			activity.updateEmptyView();
			break;

		case 1:
			activity.pullRefreshList.onRefreshComplete();
			break;
		case 153:
			activity.showToast(activity.getString(R.string.weibo_timeout));
			activity.pullRefreshList.onRefreshComplete();
			break;
		}
		super.handleMessage(msg);
	}
}
