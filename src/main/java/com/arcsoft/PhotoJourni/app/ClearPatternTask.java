/*
 * Clears the drawn pattern when run; PatternListener posts it two seconds after a wrong attempt.
 */
package com.arcsoft.PhotoJourni.app;

final class ClearPatternTask implements Runnable {

	final GestureLockController owner;

	ClearPatternTask(GestureLockController gestureLockController) {
		owner = gestureLockController;
	}

	@Override
	public final void run() {
		owner.patternView.clearPattern();
	}
}
