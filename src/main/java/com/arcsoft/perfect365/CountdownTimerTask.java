/*
 * On each timer run it either posts one tick to the label or, once countdownSeconds is zero or
 * below, hides both views and drops kiipReward.
 */
package com.arcsoft.perfect365;

import java.util.TimerTask;

public final class CountdownTimerTask extends TimerTask {

	final BaseActivity activity;
	
	protected CountdownTimerTask(BaseActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		if (activity.countdownSeconds <= 0) {
			activity.kiipCountText.post(new HideCountdownLabelTask(this));
			activity.kiipAnimationView.post(new HideCountdownViewTask(this));
			activity.kiipReward = null;
		} else {
			activity.kiipCountText.post(new CountdownTickTask(this));
		}
	}
}
