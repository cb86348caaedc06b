/*
 * Drives the key-point screen as a user would: a tap on the editor's key-points button starts it,
 * over either a home sample or an editor opened by TemplateTest. The tests check what the screen
 * draws and what OK and Cancel leave in MakeupApp.imageData. That store is shared between screens,
 * so each test copies it before the screen opens and compares after it closes. Finger moves are
 * played as raw touch events on the window's decor view, at points found by scanning a drawing of
 * it for green pixels, so the screen must have laid out and drawn before lowestPoint runs.
 */
package com.arcsoft.perfect365;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Native graphics make draw paint real pixels, which lowestPoint and the photo comparisons read;
 * the qualifiers fix a 720x1280 px screen at xhdpi's scale of 2, so the 60 px drag and 3 px
 * tolerances keep their meaning.
 */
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
		// getNextStartedActivity takes the intent off the queue, so a later call sees only screens
		// started after this one.
		KeypointsActivity keypoints = Launch.open(shadowOf(editor).getNextStartedActivity(), KeypointsActivity.class);

		// the screen shows the 24 points the engine found on the photo
		Point[] points = keypoints.faceView.getLandmarks();
		// The engine's points come as flat x,y pairs: point i sits at 2i and 2i+1, so point 3
		// reads found[6] and found[7].
		int[] found = MakeupApp.imageData.getScreenKeyPointArray();
		assertEquals(24, points.length);
		for (int i = 0; i < points.length; i++) {
			assertEquals(found[2 * i], points[i].x);
			assertEquals(found[2 * i + 1], points[i].y);
		}

		// the Help bar slides its tip out
		ViewGroup help = (ViewGroup) keypoints.findViewById(R.id.keypoints_help_sliding);
		Launch.tap(help.getChildAt(0));
		// A second of looper time lets the slide animation finish; a positive height shows the tip
		// really opened and is not just marked visible.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(help.getChildAt(1).isShown() && help.getChildAt(1).getHeight() > 0);

		// Copied now, so the comparison is against the values before OK, whatever the store does
		// with its own array afterwards.
		int[] before = MakeupApp.imageData.getAllKeyPointArray().clone();
		keypoints.findViewById(R.id.keypoint_ok).performClick();
		assertTrue(keypoints.isFinishing());
		assertArrayEquals("points left as they were", before, MakeupApp.imageData.getAllKeyPointArray());
	}

	/**
	 * A finger put on the chin's point, the lowest drawn, and moved down takes the point with it; OK
	 * keeps it there and every other point where it was, and the editor's lipstick stays on the lips.
	 */
	@Test
	public void aPointMovedByAFingerStaysThereAfterOk() throws Exception {
		Template editor = TemplateTest.openEditor();
		// The photo before any lipstick, kept to tell later which pixels the redraw changed.
		Bitmap photo = editor.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
		Launch.tap(editor.findViewById(R.id.tab_mouth));
		Launch.tap(editor.findViewById(R.id.mouth_chuncai));
		TemplateTest.waitUntilIdle(editor);
		// Taken after the lipstick is drawn and the editor is idle, so only the drag can account
		// for a difference.
		int[] before = MakeupApp.imageData.getAllKeyPointArray().clone();
		KeypointsActivity keypoints = openKeypoints(editor);
		View screen = keypoints.getWindow().getDecorView();
		// lowestPoint scans from the bottom up, so on a face this finds the chin's point.
		int[] chin = lowestPoint(screen);
		moveDown(screen, chin);
		int[] moved = lowestPoint(screen);
		assertEquals(chin[0], moved[0], 3);
		// moveDown drags 5 steps of 12 px, so the point should sit 60 px lower, within 3 px.
		assertEquals(chin[1] + 60, moved[1], 3);

		Point[] shown = keypoints.faceView.getLandmarks();
		Launch.tap(keypoints.findViewById(R.id.keypoint_ok));
		int[] kept = MakeupApp.imageData.getScreenKeyPointArray(), after = MakeupApp.imageData.getAllKeyPointArray();
		for (int i = 0; i < shown.length; i++)
			assertEquals(shown[i], new Point(kept[2 * i], kept[2 * i + 1]));
		// Steps by two so that i and i + 1 are the x and y of one point; a point counts once even
		// if both coordinates changed.
		int changed = 0;
		for (int i = 0; i < before.length; i += 2)
			if (before[i] != after[i] || before[i + 1] != after[i + 1])
				changed++;
		assertEquals("only the chin's point moved", 1, changed);

		// the editor draws the lipstick again: down the face's middle from the eyes to the chin (key
		// points 63 and 19), on the mouth's top to bottom (90 and 92) only
		editor = TemplateTest.backToEditor();
		TemplateTest.waitUntilIdle(editor);
		// Walks the column of point 90 from point 63's row down to point 19's, counting rows whose
		// colour moved more than 30 from the plain photo; each such row must lie between the
		// mouth's top (90) and bottom (92).
		int x = after[2 * 90], top = after[2 * 90 + 1], bottom = after[2 * 92 + 1], rows = 0;
		for (int y = after[2 * 63 + 1]; y < after[2 * 19 + 1]; y++)
			if (TemplateTest.distance(photo, editor.resultBitmap, x, y) > 30) {
				assertTrue(y + " on the lips " + top + ".." + bottom, y >= top && y <= bottom);
				rows++;
			}
		// More than half the mouth's height must be coloured, so with top 500 and bottom 540 at
		// least 21 rows.
		assertTrue(rows > (bottom - top) / 2);
	}

	/** Cancel after a point was moved puts every point back as it was. */
	@Test
	public void cancelLeavesEveryPointAsItWas() throws Exception {
		Template editor = TemplateTest.openEditor();
		// Read before the screen opens, so Cancel must undo the drag that follows.
		int[] before = MakeupApp.imageData.getAllKeyPointArray().clone();
		KeypointsActivity keypoints = openKeypoints(editor);
		View screen = keypoints.getWindow().getDecorView();
		moveDown(screen, lowestPoint(screen));
		Launch.tap(keypoints.findViewById(R.id.keypoint_cancle));
		assertTrue(keypoints.isFinishing());
		assertArrayEquals(before, MakeupApp.imageData.getAllKeyPointArray());
	}

	/** OK while the thumbnail still zooms to the touched point closes the screen without a crash. */
	@Test
	public void okWhileTheThumbnailZoomsClosesCleanly() throws Exception {
		Template editor = TemplateTest.openEditor();
		Launch.tap(editor.findViewById(R.id.keypointsBtn));
		// A controller is kept, unlike Launch.open, so the screen can be taken through pause, stop
		// and destroy below.
		ActivityController<KeypointsActivity> screen = Robolectric.buildActivity(KeypointsActivity.class,
				shadowOf(editor).getNextStartedActivity()).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View decor = screen.get().getWindow().getDecorView();
		int[] chin = lowestPoint(decor);
		long t = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, chin[0], chin[1], 0));
		// Held 200 ms so the thumbnail starts zooming; the release and OK then come before that
		// animation is done.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, chin[0], chin[1], 0));
		Launch.tap(screen.get().findViewById(R.id.keypoint_ok));
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
		// Runs callbacks still queued after destroy; the test passes if none of them throws.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	static KeypointsActivity openKeypoints(Template editor) {
		Launch.tap(editor.findViewById(R.id.keypointsBtn));
		KeypointsActivity keypoints = Launch.open(shadowOf(editor).getNextStartedActivity(), KeypointsActivity.class);
		// A second on the looper lets the screen lay out and draw, which lowestPoint needs.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return keypoints;
	}

	/** A finger held a moment on the point, which takes it, then moved 60 px down. */
	static void moveDown(View screen, int[] at) {
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		// Holding 200 ms before moving is what makes the screen take the point.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		for (int i = 1; i <= 6; i++)
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 + 20 * i, i < 6 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, at[0], at[1] + 12 * Math.min(i, 5), 0));
		ShadowLooper.idleMainLooper();
	}

	/** The middle of the lowest green point that the screen shows. */
	static int[] lowestPoint(View screen) {
		Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shown));
		// Rows go from the bottom up and each row left to right, so the first green pixel found is
		// the lowest point's bottom edge.
		for (int y = shown.getHeight() - 1; y >= 0; y--)
			for (int x = 0; x < shown.getWidth(); x++)
				if (green(shown.getPixel(x, y))) {
					int top = y;
					// Climbs the same column while it stays green; with a bottom at 900 and a top
					// at 880 the middle returned is 890. Null means no green pixel anywhere.
					while (green(shown.getPixel(x, top - 1)))
						top--;
					return new int[] { x, (top + y) / 2 };
				}
		return null;
	}

	static boolean green(int colour) {
		// Green above 180 and red below 100, blue unchecked: 0xFF20D040 has green 208 and red 32,
		// so it counts.
		return (colour >> 8 & 255) > 180 && (colour >> 16 & 255) < 100;
	}
}
