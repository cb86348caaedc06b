/*
 * Applies results posted by the rating load tasks to PollingUserRatingsActivity on the handler's
 * thread. Each task stores raw JSON in an activity field, and the matching case reparses it. Case
 * 0 reads photoRatingsJson for paging, case 2 reads userPollsJson for search, case 4 reads
 * ratingJson for a photo's score, and case 5 reads pollUsersJson for a full refresh.
 * pollUsersLists runs parallel to photoDataList, so index i in one matches index i in the other.
 * Codes 1, 6 and 153 only end the refresh, and 153 also shows a no-response toast.
 */
package com.arcsoft.perfect365;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.adapter.RatingListAdapter;
import com.arcsoft.perfect365makeupData.RatingData;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.CommonUtil;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PollingRatingsHandler extends Handler {

	WeakReference<PollingUserRatingsActivity> activityRef;

	PollingRatingsHandler(final PollingUserRatingsActivity activity) {
		activityRef = new WeakReference<PollingUserRatingsActivity>(activity);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void handleMessage(Message msg) {
		// Holding the activity weakly means messages that arrive after it is collected are
		// dropped.
		PollingUserRatingsActivity activity = activityRef.get();
		if (activity == null)
			return;
		JSONObject jsonresponse = null;
		switch (msg.what) {
		case 0:

			// 依次拿到这张图片的json数组信息
			try {
				// Case 0 appends the page to the list of the photo named by photo_id and then
				// notifies the adapter; it never clears the list.
				jsonresponse = new JSONObject(activity.photoRatingsJson);
				int photoId = jsonresponse.getInt("photo_id");
				// listIndex stays -1 when no photo matches, and then the parsed rows are
				// discarded. The loop does not break, so with duplicate ids the last match wins.
				int listIndex = -1;
				for (int p = 0; p < activity.photoDataList.size(); p++) {
					if (activity.photoDataList.get(p).getPhotoId() == photoId)
						listIndex = p;
				}

				JSONArray scoreResponseJsonArray = jsonresponse.getJSONArray("poll_users");
				for (int i = 0; i < scoreResponseJsonArray.length(); i++) {
					JSONObject jsonobj = scoreResponseJsonArray.getJSONObject(i);
					String id = jsonobj.getString("id");
					String name = CommonUtil.decode(jsonobj.getString("name"));
					double score = jsonobj.getDouble("ratings");
					// The " +0000" suffix marks the server time as UTC.
					String time = jsonobj.getString("create_time_utc") + " " + "+0000";
					RatingData ratingdata = new RatingData(id, name, score, time, photoId);
					// activityFinishing is checked before each change so nothing is added after the
					// activity is destroyed.
					if (activity.activityFinishing || activity.pollUsersLists == null)
						return;

					if (listIndex >= 0)
						activity.pollUsersLists.get(listIndex).add(ratingdata);
				}

				if (activity.activityFinishing || activity.pollUsersLists == null)
					return;

				activity.ratingAdapter.notifyDataSetChanged();
				if (activity.pullRefreshScrollView != null) {
					activity.pullRefreshScrollView.onRefreshComplete();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				if (activity.pullRefreshScrollView != null) {
					activity.pullRefreshScrollView.onRefreshComplete();
				}
				return;
			}

			// These run only on success; the JSON error path above returns after stopping the
			// refresh.
			activity.updateEmptyState();
			PollingUserRatingsActivity.setListViewHeight(activity.ratingListView);

			break;

		case 1:
			// A nonzero rc for a page only stops the refresh, with no toast.
			activity.pullRefreshScrollView.onRefreshComplete();
			break;

		case 2:

			// Case 2 rebuilds ratingList from scratch, keeping only each user's rating for the
			// selected photo, matched by id.
			activity.ratingList.clear();

			try {
				jsonresponse = new JSONObject(activity.userPollsJson);
				JSONArray pollingsJSONArray = jsonresponse.getJSONArray("user_polls");
				for (int i = 0; i < pollingsJSONArray.length(); i++) {
					JSONObject jsonobj = pollingsJSONArray.getJSONObject(i);
					String id = jsonobj.getString("id");
					String name = CommonUtil.decode(jsonobj.getString("name"));
					String time = jsonobj.getString("comment_time_utc") + " " + "+0000";
					JSONArray photoArray = jsonobj.getJSONArray("photos");
					for (int j = 0; j < photoArray.length(); j++) {
						JSONObject photoobj = photoArray.getJSONObject(j);
						int photoId = photoobj.getInt("id");
						// Only the photo at photoIndex counts, so a user who did not rate it adds
						// no row.
						if (photoId == activity.photoDataList.get(activity.photoIndex).getPhotoId()) {

							double score = photoobj.getDouble("ratings");
							RatingData ratingdata = new RatingData(id, name, score, time, photoId);

							if (activity.activityFinishing || activity.ratingList == null)
								return;

							activity.ratingList.add(ratingdata);
						}
					}
				}

				if (activity.activityFinishing || activity.ratingList == null)
					return;

				// A new adapter over ratingList replaces the current one instead of notifying it.
				activity.ratingAdapter = new RatingListAdapter(activity, activity.ratingList);
				activity.ratingListView.setAdapter(activity.ratingAdapter);

				PollingUserRatingsActivity.setListViewHeight(activity.ratingListView);
				activity.scrollView.smoothScrollTo(0, 0);
			} catch (JSONException e) {
				e.printStackTrace();
				// On malformed JSON, ratingList stays cleared and the empty state is not updated.
				return;
			}

			activity.updateEmptyState();
			PollingUserRatingsActivity.setListViewHeight(activity.ratingListView);
			activity.scrollView.smoothScrollTo(0, 0);
			break;

		case 4:

			try {
				// Case 4 stores the returned average on the selected photo, then redraws the score
				// header.
				jsonresponse = new JSONObject(activity.ratingJson);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}

			double ratings;
			try {
				ratings = jsonresponse.getDouble("ratings");

				activity.photoDataList.get(activity.photoIndex).setRatings(ratings);

				activity.updateRatingDisplay();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		case 5:

			// finishRefresh runs before parsing, so it runs even when the JSON is bad.
			MakeupApp.finishRefresh();

			try {
				jsonresponse = new JSONObject(activity.pollUsersJson);
				JSONArray photosJSONArray = jsonresponse.getJSONArray("photos");
				// Every local photo is compared with every returned photo by id. ratings is read
				// for each pair before the match test, so a bad entry fails the whole merge.
				for (int i = 0; i < activity.photoDataList.size(); i++) {
					for (int j = 0; j < photosJSONArray.length(); j++) {
						JSONObject photoobj = photosJSONArray.getJSONObject(j);
						int photoid = photoobj.getInt("id");
						double newscore = photoobj.getDouble("ratings");
						if (activity.photoDataList.get(i).getPhotoId() == photoid) {
							activity.photoDataList.get(i).setRatings(newscore);
							JSONArray userScoreArray = photoobj.getJSONArray("poll_users");
							for (int u = 0; u < userScoreArray.length(); u++) {
								JSONObject scoreobj = userScoreArray.getJSONObject(u);
								String id = scoreobj.getString("id");
								String name = CommonUtil.decode(scoreobj.getString("name"));
								double score = scoreobj.getDouble("ratings");
								String time = scoreobj.getString("create_time_utc") + " " + "+0000";
								RatingData ratingData = new RatingData(id, name, score, time, photoid);

								if (activity.activityFinishing || activity.pollUsersLists == null)
									return;

								// Returned rows are inserted at the front, in order. Then the tail
								// beyond the response length is removed. For example, 8 old rows
								// plus 3 inserted gives 11, and indices 10 down to 3 are removed,
								// leaving the 3 new rows.
								activity.pollUsersLists.get(i).add(u, ratingData);
							}

							for (int r = activity.pollUsersLists.get(i).size() - 1; r >= userScoreArray.length(); r--) {
								activity.pollUsersLists.get(i).remove(r);
							}
						}
					}
				}

				if (activity.activityFinishing || activity.pollUsersLists == null)
					return;

				// The current adapter is notified rather than replaced; case 2 replaces it
				// instead.
				activity.ratingAdapter.notifyDataSetChanged();

				activity.updateEmptyState();
				if (activity.pullRefreshScrollView != null) {
					activity.pullRefreshScrollView.onRefreshComplete();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}

			// 更新顶部分数
			activity.updateRatingDisplay();

			activity.updateEmptyState();
			PollingUserRatingsActivity.setListViewHeight(activity.ratingListView);
			activity.scrollView.smoothScrollTo(0, 0);
			break;
		case 6:
			// Code 6 still calls finishRefresh, the same as the success path, so the app-wide
			// refresh state is cleared on failure too.
			MakeupApp.finishRefresh();
			activity.pullRefreshScrollView.onRefreshComplete();
			break;
		case 153:
			// Code 153 comes from an empty or timed-out response in any of the load tasks.
			activity.showToast(activity.getString(R.string.no_server_response));
			activity.pullRefreshScrollView.onRefreshComplete();
			break;
		}
		super.handleMessage(msg);
	}
}
