/*
 * Tests the help pager that opens from Settings. The test waits until the pager accepts flings. It
 * then compares the screen pixel at the centre of the page area with the corner pixel of each
 * page's drawable, once before and once after a synthetic leftward swipe, and checks the page
 * counter text each time. Screen pixels come from ShadowGLRenderer.screen, one of the shadows set
 * in the Config annotation.
 */
package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = { ShadowGLRenderer.class, ShadowGLRenderer.Uploads.class, ShadowGLRenderer.Pictures.class })
public class HelperTest {

	/** Help, from Settings under home's Me tab, shows its first page over its counter; a swipe to the left turns to the next. */
	@Test
	public void helpShowsItsPagesAndASwipeTurnsThem() throws Exception {
		SettingActivity settings = Launch.open(Launch.fromMe(Launch.home(), R.id.me_settings), SettingActivity.class);
		settings.findViewById(R.id.setting_help).performClick();
		Helper help = Launch.open(shadowOf(settings).getNextStartedActivity(), Helper.class);
		Launch.await(() -> help.flingEnabled);
		View root = help.getWindow().getDecorView(), pages = help.findViewById(R.id.helper_scrolllayout);
		TextView counter = (TextView) help.findViewById(R.id.helpText);
		int[] at = new int[2];
		counter.getLocationInWindow(at);
		// The counter must be shown and have a height, and its bottom edge must lie at or above
		// the bottom of the window. A counter pushed off screen fails this check.
		assertTrue("the counter shows", counter.isShown() && counter.getHeight() > 0 && at[1] + counter.getHeight() <= root.getHeight());
		assertEquals("1 / 4", counter.getText().toString());
		assertTrue("the first page", near(page(help, R.drawable.helper_00), shown(pages)));

		// The swipe runs at mid-height from three quarters of the width to one quarter over 80 ms.
		// On a 720-pixel root (360dp at xhdpi) x moves 540, 360, 180.
		long t = SystemClock.uptimeMillis();
		int y = root.getHeight() / 2;
		help.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, root.getWidth() * 3 / 4, y, 0));
		help.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, root.getWidth() / 2, y, 0));
		help.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, root.getWidth() / 4, y, 0));
		ShadowLooper.idleMainLooper();
		assertEquals("2 / 4", counter.getText().toString());
		assertTrue("the second page", near(page(help, R.drawable.helper_01), shown(pages)));
	}

	/** The colour of a page's picture. */
	static int page(Helper help, int picture) {
		return BitmapFactory.decodeResource(help.getResources(), picture).getPixel(0, 0);
	}

	/** The colour that the screen shows in the middle of the view. */
	static int shown(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return ShadowGLRenderer.screen(view.getRootView()).getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
	}

	/** The same colour, as the page's 16-bit picture keeps it. */
	static boolean near(int colour, int to) {
		// Sums the absolute red, green and blue differences, out of at most 765. For example,
		// differences of 4, 8 and 6 give 18 and pass, while 8, 8 and 8 give 24 and fail.
		return Math.abs(Color.red(colour) - Color.red(to)) + Math.abs(Color.green(colour) - Color.green(to))
				+ Math.abs(Color.blue(colour) - Color.blue(to)) < 24;
	}
}
