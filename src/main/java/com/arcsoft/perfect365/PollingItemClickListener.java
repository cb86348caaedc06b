/*
 * Fills the share text box with the tapped preset phrase, moves the cursor to its end, and
 * collapses the preset list.
 */
package com.arcsoft.perfect365;

import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.perfect365yi.R;

final class PollingItemClickListener implements AdapterView.OnItemClickListener {
	
	final PollingActivity activity;
	
	PollingItemClickListener(PollingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// position indexes defaultWords directly, so the list's adapter must hold the same items
		// in the same order.
		activity.shareEditText.setText(activity.defaultWords[position]);
		activity.shareEditText.setSelection(activity.shareEditText.length());
		// The shown flag, the button icon and the list visibility are changed together so they
		// stay in step.
		activity.defaultWordsShown = false;
		activity.defaultWordsButton.setBackgroundResource(R.drawable.btn_list_down);
		activity.defaultWordsList.setVisibility(View.GONE);
	}
}
