/*
 * Exercises two pull-to-refresh wrappers with synthesized drags. A list view pulled down enters
 * its refreshing state and returns to scroll 0 once onRefreshComplete runs. A scroll view pulled
 * up starts a refresh only after setMode(3). Calls counts the listener callbacks, and drag sends
 * one down, four evenly spaced moves and one up at a fixed x of 50.
 */
package com.arcsoft.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {
	/**
	 * The same counter is passed to both setRefreshStateListener and setOnRefreshListener, so each
	 * of them accepts this listener type.
	 */
	static final class Calls implements RefreshStateListener {
		int starts;
		int ends;

		public void onRefreshStart() {
			starts++;
		}

		public void onRefreshEnd() {
			ends++;
		}
	}

	/**
	 * The whole gesture spans 250 ms; a drag from 20 to 420 moves through 120, 220, 320 and 420.
	 */
	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/**
	 * Blocks the test thread for real time; an interruption fails the test instead of being
	 * swallowed.
	 */
	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void pullingTheListDownRefreshesUntilTheScreenCompletesIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView refreshView = new PullToRefreshListView(activity, null);
		Calls calls = new Calls();
		refreshView.setPullToRefreshEnabled(true);
		refreshView.setRefreshStateListener(calls);
		refreshView.setLastUpdatedLabel("Last updated: today");
		ListView list = (ListView) refreshView.getRefreshableView();
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "Spring", "Summer", "Autumn" }));
		activity.setContentView(refreshView);
		shadowOf(Looper.getMainLooper()).idle();
		// Three rows show that layout has run, so the drag lands on a measured view.
		assertEquals(3, list.getChildCount());

		drag(refreshView, 20, 420);
		// On this list view the pull is reported through onRefreshEnd, while onRefreshStart is not
		// called.
		assertEquals(1, calls.ends);
		assertEquals(0, calls.starts);
		assertTrue(refreshView.isRefreshing());
		TextView label = (TextView) refreshView.findViewById(com.arcsoft.perfect365yi.R.id.pull_to_refresh_text);
		assertEquals(activity.getString(com.arcsoft.perfect365yi.R.string.pull_to_refresh_refreshing_label), label.getText().toString());

		refreshView.onRefreshComplete();
		// The header's scroll back is timed by the wall clock.
		shadowOf(Looper.getMainLooper()).idle();
		// The sleep lets real time pass for the scroll back, and idleFor then runs the messages
		// posted over a 100 ms window.
		sleep(80);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(refreshView.isRefreshing());
		assertEquals(0, refreshView.getScrollY());
	}

	@Test
	public void pullingTheScrollViewUpLoadsMoreOnlyWhenBothWaysAreOn() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshScrollView refreshView = new PullToRefreshScrollView(activity, null);
		Calls calls = new Calls();
		refreshView.setOnRefreshListener(calls);
		TextView rating = new TextView(activity);
		rating.setText("5 stars");
		refreshView.addView(rating);
		// addView places the child inside the inner ScrollView, not in the wrapper itself.
		assertSame(refreshView.getRefreshableView(), rating.getParent());
		assertTrue(refreshView.getRefreshableView() instanceof ScrollView);
		activity.setContentView(refreshView);
		shadowOf(Looper.getMainLooper()).idle();

		// In the mode the view starts with, this pull up starts no refresh.
		drag(refreshView, 400, 20);
		assertEquals(0, calls.starts);

		refreshView.setMode(3);
		drag(refreshView, 400, 20);
		assertEquals(1, calls.starts);
		assertEquals(0, calls.ends);
	}
}
