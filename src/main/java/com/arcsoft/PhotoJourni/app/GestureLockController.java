/*
 * Runs a gesture-lock screen inside the given layout. It wires the pattern view, hint text and
 * forget link to helper objects that keep a back-reference and share this controller's
 * package-private fields. PatternListener checks each pattern and counts misses in failCount; at
 * five misses, LockoutEndTask disables the pattern and opens the login screen. startLockout runs a
 * 30-second LockoutCountdown, which re-enables the pattern and zeroes the count when it ends.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.ui.DataCallback;
import com.arcsoft.PhotoJourni.ui.LockPatternView;

public final class GestureLockController {
	
	int failCount;
	Handler handler;
	Runnable clearTask;
	Runnable lockoutEndTask;
	Activity activity;
	private CountDownTimer lockoutTimer;
	private LinearLayout container;
	protected DataCallback patternListener;
	LockPatternView patternView;
	String hintText;
	TextView hintView;
	private TextView forgetButton;
	UnlockCallback callback;
	Boolean fromHome;
	
	public GestureLockController(Activity hostActivity, LinearLayout layout, boolean fromHome) {
		failCount = 0;
		handler = new Handler();
		this.fromHome = false;
		lockoutTimer = null;
		clearTask = new ClearPatternTask(this);
		patternListener = new PatternListener(this);
		lockoutEndTask = new LockoutEndTask(this);
		this.container = layout;
		this.activity = hostActivity;
		this.fromHome = fromHome;
		// The account id is both the first hint and the text restored after a lockout.
		this.hintText = CloudManager.getInstance().getAccountId();
		this.patternView = ((LockPatternView) this.container.findViewById(IdRes.lock_pattern_view));
		this.patternView.setOnPatternListener(this.patternListener);
		this.patternView.init();
		this.hintView = ((TextView) this.container.findViewById(IdRes.lock_pattern_hint));
		this.hintView.setText(this.hintText);
		this.forgetButton = ((TextView) this.container.findViewById(IdRes.lock_pattern_forget));
		this.forgetButton.setOnClickListener(new ForgetClickListener(this));
	}

	public final void startLockout() {
		// Below five failures this does nothing. Only one countdown exists at a time: once
		// lockoutTimer is set, even after its countdown finishes, later calls start nothing until
		// cancelLockout clears it.
		if (this.failCount >= 5) {
			String ret = activity.getResources().getString(
					StringRes.lock_pattern_countdown);
			if (this.lockoutTimer == null) {
				this.lockoutTimer = new LockoutCountdown(this, ret);
				this.lockoutTimer.start();
			}
		}
	}

	public final void setCallback(UnlockCallback unlockCallback) {
		callback = unlockCallback;
	}

	public final void resetFailCount() {
		failCount = 0;
	}
	
	public final void enablePattern() {
		this.patternView.setEnabled(true);
	}

	public final void cancelLockout() {
		if (lockoutTimer != null) {
			lockoutTimer.cancel();
			lockoutTimer = null;
		}
	}	
}
