/*
 * Posts a ReviewVideoPreparedTask 100 ms after the first prepare event only; prepared stays true
 * for the listener's lifetime, so later prepares post nothing.
 */
package com.arcsoft.perfect365;

import android.media.MediaPlayer;

final class ReviewVideoPreparedListener implements MediaPlayer.OnPreparedListener {

	final ReviewVideoActivity activity;
	private boolean prepared;
	
	ReviewVideoPreparedListener(
			final ReviewVideoActivity candidate) {
		activity = candidate;
		prepared = false;
	}
	
	@Override
	public void onPrepared(MediaPlayer arg0) {
		if (!prepared) {
			prepared = true;
			this.activity.handler.postDelayed(new ReviewVideoPreparedTask(this),
					100);
		}
	}

}
