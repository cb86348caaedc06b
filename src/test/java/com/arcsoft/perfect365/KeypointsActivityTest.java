package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.widget.GridView;

import com.arcsoft.perfect365yi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

		keypoints.findViewById(R.id.keypoint_ok).performClick();
		assertTrue(keypoints.isFinishing());
		assertFalse("points left as they were", MakeupApp.keyPointsChanged);
	}
}
