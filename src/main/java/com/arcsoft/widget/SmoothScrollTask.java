/*
 * Animates the owner's header scroll from from to to along an accelerate-decelerate curve. It
 * reposts itself on handler every 16 ms until it reaches to or stop is called, and its first run
 * only records startTime.
 */
package com.arcsoft.widget;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

final class SmoothScrollTask implements Runnable {

	final PullToRefreshBase owner;

	public final Handler handler;
	private final int from;
	private final int to;
	private final Interpolator interpolator;

	private long startTime = -1;
	private int currentY = -1;
	private boolean running = true;

	public SmoothScrollTask(
			final PullToRefreshBase pullToRefreshBase,
			final Handler handler1,
			final int from0,
			final int to0) {
		owner = pullToRefreshBase;
		handler = handler1;
		from = from0;
		to = to0;
		interpolator = new AccelerateDecelerateInterpolator();
	}

	public final void stop() {
		running = false;
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		if (startTime == -1)
			startTime = System.currentTimeMillis();
		else {
			// progress is the elapsed time in ms times 20, clamped to 0..1000, so the move takes
			// 50 ms. At 25 ms, progress 500 gives a fraction of 0.5, so a move from -120 to 0 puts
			// currentY at -60.
			long progress = Math.max((10000 * (System.currentTimeMillis() - startTime)) / 500, 0);
			progress = Math.min(progress, 1000);
			final int scrolled = Math
					.round((from - to) * interpolator.getInterpolation(progress / 1000.0f));
			currentY = from - scrolled;
			owner.setHeaderScroll(currentY);
		}
		if (running && to != currentY)
			handler.postDelayed(this, 16);
	}
}
