/*
 * Judges each finished pattern against the saved one through AppConfig. A match resets failCount
 * and reports true to the callback. A miss counts a failure, shows the attempts left, and
 * schedules either a clear or, at five misses, the lockout task.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.thumbcache.AppConfig;
import com.arcsoft.PhotoJourni.ui.DataCallback;
import com.arcsoft.PhotoJourni.ui.LockPatternView.DisplayMode;
import com.arcsoft.PhotoJourni.ui.PatternCell;

import java.util.List;

final class PatternListener implements DataCallback {

	final GestureLockController owner;

	PatternListener(GestureLockController gestureLockController) {
		owner =  gestureLockController;
	}

	@Override
	public final void onLoadStart() {
		// Cancels a pending clear so the pattern now being drawn is not wiped.
		owner.patternView.removeCallbacks(owner.clearTask);
	}

	@Override
	public final void onItemsLoaded(List<PatternCell> cells) {
		if (cells != null) {
			GalleryApp.getInstance().getSettings();
			if (AppConfig.matchesSavedPattern(cells)) {
				owner.patternView.setDisplayMode(DisplayMode.Correct);
				owner.patternView.clearPattern();
				owner.failCount = 0;
				if ((owner.callback != null)) {
					owner.callback.onResult(true);
				}
			} else {
				owner.patternView.setDisplayMode(DisplayMode.Wrong);
				GestureLockController controller = owner;
				controller.failCount = (1 + controller.failCount);
				// Attempts left: the third miss shows 2 and the fifth shows 0. From the sixth miss
				// on the value is negative and the hint stays unchanged.
				int i = 5 - owner.failCount;
				if (i >= 0) {
					String str = String.format(owner.activity.getString(StringRes.lock_pattern_attempts_left), new Object[] { Integer.valueOf(i) });
					owner.hintView.setText(str);
				}
				if (owner.failCount >= 5) {
					owner.handler.postDelayed(owner.lockoutEndTask, 100L);
				} else {
					owner.patternView.postDelayed(owner.clearTask, 2000L);
				}
			}
		}
	}

	@Override
	public final void onLoadFinished() {
		owner.patternView.removeCallbacks(owner.clearTask);
	}

}
