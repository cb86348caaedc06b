/*
 * Click handler that runs the rating activity's performSearch on every click, whichever view was
 * clicked.
 */
package com.arcsoft.perfect365;

import android.view.View;

public final class PollingClickListener implements View.OnClickListener {

	final PollingUserRatingsActivity activity;
	
	public PollingClickListener(final PollingUserRatingsActivity candidate) {
		activity = candidate;
	}

	@Override
	public void onClick(View v) {
		this.activity.performSearch();
		return;
	}

}
