/*
 * Manual-detection button of the no-face dialog. It dismisses the dialog, logs the FD_manual
 * event, opens ManualFaceActivity with a fade and finishes the loading screen.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.view.View;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

final class LoadImgManualFaceClickListener implements View.OnClickListener {
	private final LoadImgActivity activity;
	
	LoadImgManualFaceClickListener(LoadImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.noFaceDialog.dismiss();
		UserManager.logEvent(this.activity.getString(R.string.event_name_Face_Detection), 
				this.activity.getString(R.string.FD_key_failed),
				this.activity.getString(R.string.FD_manual));
		Intent intent = new Intent();
		intent.setClass(this.activity, ManualFaceActivity.class);
		this.activity.startActivity(intent);
		// overridePendingTransition has to follow startActivity to apply to that transition.
		this.activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		// Finishing means Back from ManualFaceActivity does not return to this loading screen.
		this.activity.finish();
	}
}
