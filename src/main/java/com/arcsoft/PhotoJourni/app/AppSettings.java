package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The stack of screens (ActivityDelegate) that the photo activity shows. The top screen gets the
 * activity's pause, resume, results and back presses. A screen started for a result hands it to
 * the screen below when it finishes, through its pendingResultCopy.
 */
public final class AppSettings {
	private final ActivityHost host;
	private final ArrayList<ActivityDelegate> states = new ArrayList<ActivityDelegate>();
	private boolean resumed = false;
	private boolean pauseOnce = false;

	public AppSettings(ActivityHost host) {
		this.host = host;
	}

	private ActivityDelegate create(Class<? extends ActivityDelegate> cls, Bundle data) {
		ActivityDelegate state;
		try {
			state = cls.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("can not start " + cls.getName(), e);
		}
		state.attach(host, data);
		return state;
	}

	/** The screens read their data from onInit's first bundle; the second, a saved state, is none here. */
	private void push(ActivityDelegate state, Bundle data) {
		states.add(state);
		state.onInit(data == null ? new Bundle() : data, null);
		if (resumed) {
			state.onHostResume();
		}
	}

	public final void startState(Class<? extends ActivityDelegate> cls, Bundle data) {
		ActivityDelegate top = getTopState();
		if (top != null && resumed) {
			top.onPause();
		}
		push(create(cls, data), data);
	}

	/**
	 * The new screen's result comes back to the current top screen's onActivityResult with the
	 * given request code once the new screen finishes.
	 */
	public final void startStateForResult(Class<? extends ActivityDelegate> cls, int requestCode,
			Bundle data) {
		ActivityDelegate state = create(cls, data);
		state.pendingResultCopy = new PendingResult();
		state.pendingResultCopy.requestCode = requestCode;
		ActivityDelegate top = getTopState();
		if (top != null && resumed) {
			top.onPause();
		}
		push(state, data);
	}

	public final void switchState(ActivityDelegate old, Class<? extends ActivityDelegate> cls,
			Bundle data) {
		if (old != null && states.remove(old)) {
			if (resumed) {
				old.onPause();
			}
			old.onDestroy();
		}
		push(create(cls, data), data);
	}

	/**
	 * Finishing the last screen finishes the activity.
	 */
	public final void finishState(ActivityDelegate state) {
		boolean wasTop = state == getTopState();
		if (!states.remove(state)) {
			return;
		}
		if (wasTop && resumed) {
			state.onPause();
		}
		state.onDestroy();
		if (states.isEmpty()) {
			((Activity) host).finish();
			return;
		}
		if (wasTop) {
			ActivityDelegate top = getTopState();
			if (state.pendingResultCopy != null) {
				top.pendingResult = state.pendingResultCopy;
			}
			if (resumed) {
				top.onHostResume();
			}
		}
	}

	public final ActivityDelegate getTopState() {
		return states.isEmpty() ? null : states.get(states.size() - 1);
	}

	public final int getStateCount() {
		return states.size();
	}

	/**
	 * The top screen handles back first; by default it finishes.
	 */
	public final void onBackPressed() {
		ActivityDelegate top = getTopState();
		if (top != null) {
			top.attachToHost();
		}
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		ActivityDelegate top = getTopState();
		if (top != null) {
			top.onActivityResult(requestCode, resultCode, data);
		}
	}

	public final void onConfigurationChanged(Configuration config) {
		for (ActivityDelegate state : states) {
			state.onConfigurationChanged(config);
		}
	}

	public final void onContentReady() {
		ActivityDelegate top = getTopState();
		if (top != null) {
			top.onVisibilityChanged(true);
		}
	}

	/**
	 * Asks the top screen to load its media again.
	 */
	public final void reload() {
		ActivityDelegate top = getTopState();
		if (top != null) {
			top.onMediaChanged();
		}
	}

	public final void setPauseOnce(boolean pauseOnce) {
		this.pauseOnce = pauseOnce;
	}

	public final void pause() {
		resumed = false;
		ActivityDelegate top = getTopState();
		if (top != null) {
			top.onPause();
		}
	}

	/**
	 * With pause-once set, this resume leaves the top screen as it was paused.
	 */
	public final void resume() {
		resumed = true;
		if (pauseOnce) {
			pauseOnce = false;
			return;
		}
		ActivityDelegate top = getTopState();
		if (top != null) {
			top.onHostResume();
		}
	}

	public final void resumeAfterPause() {
		ActivityDelegate top = getTopState();
		if (top != null) {
			top.onStateChanged(true);
		}
	}

	public final void destroy() {
		for (int i = states.size() - 1; i >= 0; i--) {
			states.get(i).onDestroy();
		}
		states.clear();
	}
}
