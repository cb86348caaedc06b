package com.arcsoft.perfect365;

final class ScanProgressRunnable implements Runnable {

	final ScanActivity activity;
	
	ScanProgressRunnable(final ScanActivity candidate) {
		activity = candidate;
	}
	
	@Override
	public void run() {
		// The loop ends only when the scan is cancelled or handler4 becomes null.
		while (!activity.isCancelled && activity.handler4 != null) {

			try {
				// progressValue runs 2, 4 and so on up to 98, then 0 at tick 49. The cycle repeats
				// every 50 ticks, about 5 s at 100 ms per tick.
				activity.progressValue = (activity.progressTick + 1) * 2 % 100;
				activity.progressTick += 1;
				Thread.sleep(100);

				if (activity.handler4 != null) {
					activity.handler4.sendEmptyMessage(1);
				}

			} catch (Exception e) {
				// An interrupted sleep is only logged, and the loop keeps running.
				e.printStackTrace();
			}
		}
	}

}
