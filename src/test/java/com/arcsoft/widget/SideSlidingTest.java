/*
 * Checks a SideSliding panel built in code from a handle and a hidden content view. A tap on the
 * handle opens the panel and shows the content. setOpened(false, true) then closes it with an
 * animation, hides the content again, and leaves one start and one end counted by the slide
 * listener.
 */
package com.arcsoft.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SideSlidingTest {
	@Test
	public void theHandleTogglesThePanelAndAnAnimatedCloseTellsTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Side "bottom" (the default): handle first, content below it, closed while gone.
		SideSliding sliding = new SideSliding(activity, null);
		View handle = new ImageView(activity);
		View content = new View(activity);
		content.setVisibility(View.GONE);
		sliding.addView(handle, new LinearLayout.LayoutParams(100, 40));
		sliding.addView(content, new LinearLayout.LayoutParams(100, 200));
		// Called by hand because the children are added in code, so the framework never finishes
		// an inflation for this view.
		sliding.onFinishInflate();
		FrameLayout root = new FrameLayout(activity);
		root.addView(sliding, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		activity.setContentView(root);
		shadowOf(Looper.getMainLooper()).idle();
		// An array lets the anonymous listener bump counts that the test reads afterwards.
		final int[] calls = new int[2];
		sliding.setOnSlideListener(new AnimationCallback() {
			public void onAnimationStart() {
				calls[0]++;
			}

			public void onAnimationEnd() {
				calls[1]++;
			}
		});
		assertFalse(sliding.isOpened());

		long t = SystemClock.uptimeMillis();
		// A down and an up at the same spot 50 ms apart act as a tap; the 100 ms idle then runs
		// what the tap posted.
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(sliding.isOpened());
		assertEquals(View.VISIBLE, content.getVisibility());

		sliding.setOpened(false, true);
		// Two seconds of looper time let the close animation run to its end before the counts are
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(sliding.isOpened());
		assertEquals(View.GONE, content.getVisibility());
		assertEquals(1, calls[0]);
		assertEquals(1, calls[1]);
	}
}
