/*
 * A Runnable that calls the review screen's refreshUi on whichever thread runs it.
 */
package com.arcsoft.perfect365;

final class ReviewloveimageRunnable implements Runnable {
	
	final NewReviewloveimage activity;
	
	ReviewloveimageRunnable(NewReviewloveimage activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.refreshUi();
	}
}
