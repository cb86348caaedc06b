/*
 * Runs the review screen's runInBackground work on a new thread.
 */
package com.arcsoft.perfect365;

final class ReviewloveimageAccessThread extends Thread {
	
	final NewReviewloveimage activity;
	
	ReviewloveimageAccessThread(NewReviewloveimage activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.runInBackground();
		super.run();
	}
}
