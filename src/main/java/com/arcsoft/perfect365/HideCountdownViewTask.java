/*
 * Posted with the label-hiding task when the count ends; hides kiipAnimationView with INVISIBLE,
 * so it keeps its layout space.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class HideCountdownViewTask implements Runnable {

	final CountdownTimerTask task;
	
	HideCountdownViewTask(CountdownTimerTask task) {
		this.task = task;
	}

	public final void run() {
		task.activity.kiipAnimationView.setVisibility(View.INVISIBLE);
	}
}
