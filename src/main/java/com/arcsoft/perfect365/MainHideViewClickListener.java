package com.arcsoft.perfect365;

import android.view.View;

final class MainHideViewClickListener implements View.OnClickListener {
	private final MainActivity activity;
	
	MainHideViewClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The help layout hides and frees its space.
		activity.helpLayout.setVisibility(View.GONE);
	}
}
