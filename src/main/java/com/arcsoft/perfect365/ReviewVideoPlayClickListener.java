/*
 * Starts the review video from its beginning when it isn't already playing; clicks during playback
 * do nothing.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class ReviewVideoPlayClickListener implements View.OnClickListener {

	final ReviewVideoActivity activity;
	
	ReviewVideoPlayClickListener(
			final ReviewVideoActivity candidate) {
		activity = candidate;
	}
	
	@Override
	public void onClick(View v) {
		if (!this.activity.videoView.isPlaying()) {
			// Disabled before starting so further taps are ignored; ReviewVideoResetTask restores
			// it after playback.
			this.activity.playButton.setClickable(false);
			this.activity.playButton.setVisibility(View.INVISIBLE);
			this.activity.videoView.setVideoPath(activity.videoPath);
			this.activity.videoView.seekTo(0);
			this.activity.videoView.start();
		} 
	}

}
