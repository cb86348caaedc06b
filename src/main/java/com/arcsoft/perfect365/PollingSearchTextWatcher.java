/*
 * Swaps the search cancel button's background drawable as the search text changes: one drawable
 * while any text is present, another once the field is empty.
 */
package com.arcsoft.perfect365;

import android.text.Editable;
import android.text.TextWatcher;

import com.arcsoft.perfect365yi.R;

public final class PollingSearchTextWatcher implements TextWatcher {

	final PollingUserRatingsActivity activity;
	
	public PollingSearchTextWatcher(
			final PollingUserRatingsActivity candidate) {
		activity = candidate;
	}

	@Override
	public void beforeTextChanged(CharSequence s,
			int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s,
			int start, int before,
			int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after each edit, so deleting the last character switches the drawable back
		// immediately.
		if (s.length() != 0) {
			this.activity.searchCancelButton.setBackgroundResource(R.drawable.polling_search_cancle_selector);
		} else {
			this.activity.searchCancelButton.setBackgroundResource(R.drawable.polling_search_delete_des);
		}
	}

}
