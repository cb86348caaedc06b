/*
 * Posted by CountdownTimerTask when the count runs out; removes kiipCountText from layout with
 * GONE.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class HideCountdownLabelTask implements Runnable {

	final CountdownTimerTask task;
	
	HideCountdownLabelTask(CountdownTimerTask task) {
		this.task = task;
	}

	public final void run() {
		task.activity.kiipCountText.setVisibility(View.GONE);
	}
}
