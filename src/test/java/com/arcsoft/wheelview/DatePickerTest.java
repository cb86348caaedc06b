/*
 * Builds three equal-width WheelViews with the year, month and day ids in one layout, hands the
 * layout and a TextView to a DatePicker, and turns the wheels with synthesized touch drags. After
 * each drag the main looper is pumped while the clock moves forward, so the wheel's scroll
 * finishes before the TextView is read.
 */
package com.arcsoft.wheelview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {
	/**
	 * Zero width with weight 1 makes the three wheels split the layout's width equally. The id is
	 * the only tie between a wheel and the picker, which is handed the layout rather than the
	 * wheels.
	 */
	private static WheelView wheel(Activity activity, LinearLayout layout, int id) {
		WheelView wheel = new WheelView(activity, null);
		wheel.setId(id);
		layout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	/** Drags the wheel up by rows and a third, slowly enough not to fling. */
	private static void dragUp(WheelView wheel, int rows) {
		float x = wheel.getWidth() / 2f;
		float y = wheel.getHeight() / 2f;
		// For example, an item height of 40 px and one row give 40 × 1.33 = 53.2 px.
		float distance = wheel.getItemHeight() * (rows + 0.33f);
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves 400 ms apart spread the distance over 1.6 s. The up comes 400 ms after the
		// last move at the same spot, so the release speed stays low.
		for (int i = 1; i <= 4; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 400, MotionEvent.ACTION_MOVE, x, y - distance * i / 4, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - distance, 0));
		// The wheel polls its scroller with back-to-back messages, so time moves on between them.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The cap of 500 steps, about 5 s of clock time, ends the loop even if the wheel keeps
		// posting messages.
		for (int i = 0; i < 500 && !looper.isIdle(); i++) {
			looper.runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
		}
	}

	@Test
	public void turningTheWheelsSetsTheDateAndTheDaysFollowTheMonth() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout layout = new LinearLayout(activity);
		WheelView year = wheel(activity, layout, R.id.year);
		WheelView month = wheel(activity, layout, R.id.month);
		wheel(activity, layout, R.id.day);
		TextView birthday = new TextView(activity);
		activity.setContentView(layout);
		DatePicker picker = new DatePicker(layout, activity, birthday);
		// The deprecated Date constructor counts years from 1900 and months from 0, so (100, 0,
		// 31) is January 31, 2000.
		picker.setup(new Date(100, 0, 31), 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2000-1-31", picker.getDate());

		// January 31st turned to February of the leap year 2000 ends on its 29th.
		dragUp(month, 1);
		assertEquals("2000-2-29", birthday.getText().toString());

		// 2001 is no leap year.
		dragUp(year, 1);
		assertEquals("2001-2-28", birthday.getText().toString());
	}
}
