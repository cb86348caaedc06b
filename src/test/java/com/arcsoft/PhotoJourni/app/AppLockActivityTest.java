/*
 * Robolectric tests that drive AppLockActivity from the browser's settings: the sign-in prompt,
 * then drawing, confirming and checking a lock pattern with synthetic touch events. draw turns
 * cell indices into a touch gesture over a 3 x 3 grid. openPatternPage answers the sign-in prompt
 * and login result. The main looper is drained around each gesture so that posted UI work has run
 * before the asserts.
 */
package com.arcsoft.PhotoJourni.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.thumbcache.AppConfig;
import com.arcsoft.PhotoJourni.ui.ActionDialog;
import com.arcsoft.PhotoJourni.ui.LockPatternView;
import com.arcsoft.PhotoJourni.ui.PatternCell;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppLockActivityTest {

	/** Drags a finger over the cells given as row * 3 + column. */
	static void draw(LockPatternView view, int... cells) {
		// Running pending work first lets the view be laid out, so its width and height are set
		// before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
		for (int i = 0; i < cells.length; i++) {
			// Cell 5 is column 5 % 3 = 2 and row 5 / 3 = 1, touched at (2.5w, 1.5h), the centre of
			// that cell.
			float x = (cells[i] % 3 + 0.5f) * w, y = (cells[i] / 3 + 0.5f) * h;
			// The first point presses down and each later point moves, each one millisecond after
			// the last.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
			// Lifting the finger at the last point, one millisecond later, ends the gesture so the
			// view acts on the pattern.
			if (i == cells.length - 1) {
				view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * With no cloud account yet, turning the lock on asks the user to sign in; back from sign-in
	 * the pattern page opens.
	 */
	static void openPatternPage(AppLockActivity activity) {
		activity.findViewById(IdRes.lockIcon).performClick();
		ActionDialog prompt = (ActionDialog) ShadowDialog.getLatestDialog();
		// Clicks the positive button through the dialog's own handler instead of a view click.
		prompt.onClick(prompt.findViewById(IdRes.positiveButton));
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Feeds the login request back with result code 23 and no data; the pattern layout must
		// then be visible.
		shadowOf(activity).receiveResult(login.intent, 23, null);
		assertEquals(View.VISIBLE, activity.patternLayout.getVisibility());
	}

	@Test
	public void aPatternIsSetThenCheckedAndAWrongOneIsRefused() {
		// From the browser's start, the settings page is reached through the drawer, and its cloud
		// row opens AppLockActivity.
		SettingActivity settings = FromHome.settings(FromHome.browserStart(), IdRes.drawerHelpButton);
		settings.findViewById(IdRes.cloud_layout).performClick();
		AppLockActivity activity = FromHome.next(settings, AppLockActivity.class);
		assertFalse(activity.lockState.isLockEnabled());

		openPatternPage(activity);

		// A pattern confirmed with a different one is refused and nothing is saved.
		draw(activity.patternView, 0, 1, 2, 5);
		assertEquals(AppLockActivity.Stage.NeedToConfirm, activity.stage);
		draw(activity.patternView, 0, 3, 6, 7);
		assertEquals(AppLockActivity.Stage.ConfirmWrong, activity.stage);
		assertEquals(View.VISIBLE, activity.findViewById(IdRes.errorText).getVisibility());
		assertFalse(AppConfig.isSignedIn());

		// Drawn again and confirmed, it is saved and the lock turns on.
		activity.findViewById(IdRes.errorText).performClick();
		draw(activity.patternView, 0, 1, 2, 5);
		draw(activity.patternView, 0, 1, 2, 5);
		// Advances the clock 300 ms so work delayed after the confirmation runs before the lock
		// state is read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		assertTrue(activity.lockState.isLockEnabled());
		// PatternCell takes row, then column: cells 0, 1, 2 and 5 become (0,0), (0,1), (0,2) and
		// (1,2).
		assertTrue(AppConfig.matchesSavedPattern(Arrays.asList(new PatternCell(0, 0),
				new PatternCell(0, 1), new PatternCell(0, 2), new PatternCell(1, 2))));

		// Checking: a wrong pattern is refused with the attempts left, the right one opens the
		// pattern page again.
		activity.findViewById(IdRes.switchButton).performClick();
		LockPatternView check = (LockPatternView) activity.actionLayout.findViewById(IdRes.lock_pattern_view);
		// 6, 7, 8, 5 is the bottom row and up to the middle right, unlike the saved pattern, so
		// the pattern page stays hidden.
		draw(check, 6, 7, 8, 5);
		TextView hint = (TextView) activity.actionLayout.findViewById(IdRes.lock_pattern_hint);
		assertTrue(hint.getText().toString().contains("4"));
		assertEquals(View.GONE, activity.patternLayout.getVisibility());
		draw(check, 0, 1, 2, 5);
		assertEquals(View.VISIBLE, activity.patternLayout.getVisibility());
		// The right pattern reopens the pattern page and puts the screen in uiMode 2.
		assertEquals(2, activity.uiMode);
	}

	/** A turn of the phone between drawing a pattern and confirming it keeps the pattern drawn. */
	@Test
	public void aTurnWhileConfirmingKeepsThePattern() {
		SettingActivity settings = FromHome.settings(FromHome.browserStart(), IdRes.drawerHelpButton);
		settings.findViewById(IdRes.cloud_layout).performClick();
		// Builds the screen from the intent the settings started, through a controller, so its
		// configuration can be changed later.
		ActivityController<AppLockActivity> screen = Robolectric.buildActivity(AppLockActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup();
		openPatternPage(screen.get());
		draw(screen.get().patternView, 0, 1, 2, 5);

		// The landscape qualifier plus configurationChange rebuild the activity; turned is the new
		// instance.
		RuntimeEnvironment.setQualifiers("+land");
		screen.configurationChange().visible();
		AppLockActivity turned = screen.get();
		// On the rebuilt screen one more drawing is enough to turn the lock on, so the first
		// drawing survived the turn.
		openPatternPage(turned);
		draw(turned.patternView, 0, 1, 2, 5);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		assertTrue(turned.lockState.isLockEnabled());
	}
}
