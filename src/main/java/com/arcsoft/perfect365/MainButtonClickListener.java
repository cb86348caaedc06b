/*
 * Opens the mirror camera on click, then calls updateTabBadge with 1.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class MainButtonClickListener implements View.OnClickListener {
	private final MainActivity activity;

	MainButtonClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.openMirrorCamera();
		activity.updateTabBadge(1);
	}
}
