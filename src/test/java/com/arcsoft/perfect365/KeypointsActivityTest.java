package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.arcsoft.perfect365yi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KeypointsActivityTest {

	@Test
	public void theEditorOpensKeyPointsOnTheDetectedFace() throws Exception {
		MainActivity home = Launch.home();
		GridView samples = (GridView) home.findViewById(R.id.sampleimag_grid);
		samples.performItemClick(samples.getChildAt(0), 0, 0);
		Template editor = Launch.open(Launch.nextScreen(home, 1000), Template.class);

		editor.findViewById(R.id.keypointsBtn).performClick();
		KeypointsActivity keypoints = Launch.open(shadowOf(editor).getNextStartedActivity(), KeypointsActivity.class);

		// the screen shows the 24 points the engine found on the photo
		Point[] points = keypoints.faceView.getLandmarks();
		int[] found = MakeupApp.imageData.getScreenKeyPointArray();
		assertEquals(24, points.length);
		for (int i = 0; i < points.length; i++) {
			assertEquals(found[2 * i], points[i].x);
			assertEquals(found[2 * i + 1], points[i].y);
		}

		// the Help bar slides its tip out
		ViewGroup help = (ViewGroup) keypoints.findViewById(R.id.keypoints_help_sliding);
		Launch.tap(help.getChildAt(0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(help.getChildAt(1).isShown() && help.getChildAt(1).getHeight() > 0);

		keypoints.findViewById(R.id.keypoint_ok).performClick();
		assertTrue(keypoints.isFinishing());
		assertFalse("points left as they were", MakeupApp.keyPointsChanged);
	}

	/** A finger put on the chin's point, the lowest drawn, and moved down takes the point with it. */
	@Test
	public void aFingerMovesThePointUnderIt() throws Exception {
		Template editor = TemplateTest.openEditor();
		Launch.tap(editor.findViewById(R.id.keypointsBtn));
		View screen = Launch.open(shadowOf(editor).getNextStartedActivity(), KeypointsActivity.class).getWindow().getDecorView();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		int[] chin = lowestPoint(screen);
		// held a moment, which takes the point, then moved
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, chin[0], chin[1], 0));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		for (int i = 1; i <= 6; i++)
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 + 20 * i, i < 6 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, chin[0], chin[1] + 12 * Math.min(i, 5), 0));
		ShadowLooper.idleMainLooper();
		int[] moved = lowestPoint(screen);
		assertEquals(chin[0], moved[0], 3);
		assertEquals(chin[1] + 60, moved[1], 3);
	}

	/** The middle of the lowest green point that the screen shows. */
	static int[] lowestPoint(View screen) {
		Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shown));
		for (int y = shown.getHeight() - 1; y >= 0; y--)
			for (int x = 0; x < shown.getWidth(); x++)
				if (green(shown.getPixel(x, y))) {
					int top = y;
					while (green(shown.getPixel(x, top - 1)))
						top--;
					return new int[] { x, (top + y) / 2 };
				}
		return null;
	}

	static boolean green(int colour) {
		return (colour >> 8 & 255) > 180 && (colour >> 16 & 255) < 100;
	}
}
