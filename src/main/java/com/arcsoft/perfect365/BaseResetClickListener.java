/*
 * Click handler that hides kiipAnimationView and kiipCountText, sets countdownSeconds to -1, then
 * calls claimKiipReward on the BaseActivity.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class BaseResetClickListener implements View.OnClickListener {

	final BaseActivity activity;
	
	BaseResetClickListener(
			final BaseActivity candidate) {
		activity = candidate;
	}
	
	@Override
	public void onClick(View v) {
		activity.kiipAnimationView.setVisibility(View.INVISIBLE);
		activity.kiipCountText.setVisibility(View.INVISIBLE);
		activity.countdownSeconds = -1;
		activity.claimKiipReward();
	}

}
