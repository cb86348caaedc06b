/*
 * Counts down the gesture-lock lockout, writing the seconds left into the hint each second, then
 * restoring the hint, re-enabling the pattern and zeroing failCount.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.CountDownTimer;

final class LockoutCountdown extends CountDownTimer {

	final GestureLockController owner;
	final String format;

	LockoutCountdown(GestureLockController gestureLockController,
			String timeFormat) {
		super(30001L, 1000L);
		this.owner = gestureLockController;
		this.format = timeFormat;
	}

	@Override
	public final void onFinish() {
		this.owner.hintView.setText(this.owner.hintText);
		this.owner.patternView.setEnabled(true);
		this.owner.failCount = 0;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// Integer division floors, so 29,999 ms left shows as 29.
		int i = (int)(millisUntilFinished / 1000L);
		String s = String.format(this.format, i);
		this.owner.hintView.setText(s);
	}
}
