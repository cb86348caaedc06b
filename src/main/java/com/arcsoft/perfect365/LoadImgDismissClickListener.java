/*
 * Close button of LoadImgActivity's no-face dialog. It clears the active flag and dismisses the
 * dialog, and leaves the loading screen as well unless MakeupApp.loadInPlace is set.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class LoadImgDismissClickListener implements View.OnClickListener {
	private final LoadImgActivity activity;
	
	LoadImgDismissClickListener(LoadImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.active = false;
		activity.noFaceDialog.dismiss();
		if (!MakeupApp.loadInPlace) {
			activity.finish();
		}
	}
}
