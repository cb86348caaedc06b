package com.arcsoft.perfect365;

/**
 * Calls saveBigImage off the UI thread. super.run() has no target Runnable here, so it does nothing.
 */
final class ReviewOneDayLoadThread extends Thread {

	final ReviewOneDayALookActivity activity;
	
	ReviewOneDayLoadThread(
			final ReviewOneDayALookActivity candidate) {
		activity = candidate;
	}
	
	@Override
	public void run() {
		activity.saveBigImage();
		super.run();
	}
	
	
}
