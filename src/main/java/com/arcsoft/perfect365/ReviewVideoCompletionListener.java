/*
 * When playback ends, posts a ReviewVideoResetTask on the activity's handler to run 1500 ms later,
 * rewinding and restoring the play button.
 */
package com.arcsoft.perfect365;

import android.media.MediaPlayer;

final class ReviewVideoCompletionListener implements MediaPlayer.OnCompletionListener {

	final ReviewVideoActivity activity;
	
	ReviewVideoCompletionListener(
			final ReviewVideoActivity candidate) {
		activity = candidate;
	}
	
	@Override
	public void onCompletion(MediaPlayer arg0) {
		this.activity.handler.postDelayed(new ReviewVideoResetTask(this),
				1500);
	}

}
