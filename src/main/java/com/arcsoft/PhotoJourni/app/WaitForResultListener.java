/*
 * Lets a caller block until the GL thread's next idle callback takes a snapshot of the viewer's
 * photo view, then hands that result back.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.util.MathUtils;
import com.arcsoft.PhotoJourni.opengl.GLCanvas;
import com.arcsoft.PhotoJourni.opengl.IdleListener;
import com.arcsoft.PhotoJourni.ui.ResumeAnimation;

final class WaitForResultListener implements IdleListener {
	public final synchronized ResumeAnimation awaitResult() {
		// Looping on done sends any wake-up that comes before onIdle has finished straight back to
		// waiting.
		while (!done) {
			MathUtils.waitOn(this);
		}
		return result;
	}

	@Override
	public final boolean onIdle(GLCanvas canvas, boolean renderRequested) {
		result = activity.photoView.snapshot(activity.glListener, canvas);
		// Setting done under the same monitor that awaitResult holds also publishes the result
		// written just before it.
		synchronized (WaitForResultListener.this) {
			done = true;
			notifyAll();
		}
		return false;
	}

	private WaitForResultListener(PhotoViewer photobase) {
		activity = photobase;
		// result starts as an empty animation, not null.
		result = new ResumeAnimation(null);
		done = false;
	}

	WaitForResultListener(PhotoViewer photobase, byte b) {
		this(photobase);
	}

	private ResumeAnimation result;
	private boolean done;
	final PhotoViewer activity;
}
