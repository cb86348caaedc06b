package com.arcsoft.perfect365.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HairZoomImageViewTest {
	@Test
	public void draggingACornerResizesTheFrameWithinItsLimits() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HairZoomImageView frame = new HairZoomImageView(activity, null);
		frame.layout(100, 100, 200, 200);
		frame.setMinFrameWidth(60);
		frame.setMinFrameHeight(60);
		frame.setFrameWidthLimit(150);
		frame.setFrameHeightLimit(150);

		// Grab the bottom-right corner and pull it 30 px right and 300 px down.
		long t = SystemClock.uptimeMillis();
		frame.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 90, 90, 0));
		assertEquals(5, frame.getActiveHandle());
		frame.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 390, 0));
		assertEquals(100, frame.getLeft());
		assertEquals(100, frame.getTop());
		assertEquals(130, frame.getWidth());
		assertEquals(150, frame.getHeight());

		frame.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 390, 0));
		assertEquals(0, frame.getActiveHandle());
	}
}
