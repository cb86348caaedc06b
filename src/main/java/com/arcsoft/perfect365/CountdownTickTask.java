/*
 * Posted to kiipCountText by CountdownTimerTask, it shows countdownSeconds with the countdown
 * animation and then decrements it, so 3 is shown and 2 remains.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class CountdownTickTask implements Runnable {

	final CountdownTimerTask task;
	
	CountdownTickTask(CountdownTimerTask task) {
		this.task = task;
	}

	public final void run() {
		task.activity.kiipCountText.setVisibility(View.VISIBLE);
		task.activity.kiipCountText.setText(task.activity.countdownSeconds + "");
		task.activity.kiipCountText.startAnimation(task.activity.countdownAnimation);
		task.activity.countdownSeconds--;
	}
}
