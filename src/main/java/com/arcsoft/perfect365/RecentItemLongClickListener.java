/*
 * Long click on a recent photo stores its position in pendingDeletePosition for deleteRecentItem
 * and shows a confirmation dialog with id 4133. Returning true consumes the event, so no normal
 * click follows.
 */
package com.arcsoft.perfect365;

import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.perfect365yi.R;

final class RecentItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final GetPhotoFragment fragment;
	
	RecentItemLongClickListener(GetPhotoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		fragment.pendingDeletePosition = position;
		((BaseActivity)fragment.getActivity()).showDialog(fragment.getString(R.string.main_delete_recent_tips), null, 4133);
		return true;
	}
}
