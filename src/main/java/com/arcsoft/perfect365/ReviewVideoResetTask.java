/*
 * Restores the idle state after playback ends: rewinds the video to 0 and shows the play button,
 * clickable again, for the next play.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class ReviewVideoResetTask implements Runnable {

	final ReviewVideoCompletionListener task;
	
	ReviewVideoResetTask(final ReviewVideoCompletionListener candidate) {
		task = candidate;
	}
	
	@Override
	public void run() {
		task.activity.videoView.seekTo(0);
		task.activity.playButton.setClickable(true);
		task.activity.playButton.setVisibility(View.VISIBLE);
	}

}
