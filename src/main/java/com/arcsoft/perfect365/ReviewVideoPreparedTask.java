/*
 * Reveals the video once ready: clears the view's background to transparent, rewinds to 0 and
 * makes the play button visible and clickable.
 */
package com.arcsoft.perfect365;

import android.graphics.Color;
import android.view.View;

final class ReviewVideoPreparedTask implements Runnable {

	final ReviewVideoPreparedListener task;
	
	ReviewVideoPreparedTask(final ReviewVideoPreparedListener candidate) {
		task = candidate;
	}
	
	@Override
	public void run() {
		task.activity.videoView.setBackgroundColor(Color.TRANSPARENT);
		task.activity.videoView.seekTo(0);
		task.activity.playButton.setClickable(true);
		task.activity.playButton.setVisibility(View.VISIBLE);
	}

}
