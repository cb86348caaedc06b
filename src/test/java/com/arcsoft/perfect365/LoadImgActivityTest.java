/*
 * Follows home's sample path: a tap on the first sample runs face detection and opens the makeup
 * editor while home stays open beneath it.
 */
package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.arcsoft.perfect365yi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadImgActivityTest {

	@Test
	public void aSampleIsDetectedAndOpensTheMakeupEditor() {
		MainActivity home = Launch.home();
		GridView samples = (GridView) home.findViewById(R.id.sampleimag_grid);
		assertTrue(samples.getAdapter().getCount() > 0);

		samples.performItemClick(samples.getChildAt(0), 0, 0);
		Intent next = Launch.nextScreen(home, 1000);

		assertNotNull("the editor opens", next);
		assertEquals(Template.class.getName(), next.getComponent().getClassName());
		assertFalse("home stays under the editor", home.isFinishing());
		// One face found, with its rect's third value right of its first, so the detected box has
		// width.
		assertEquals(1, MakeupApp.imageData.getFaceNum()[0]);
		assertTrue(MakeupApp.imageData.getFaceRectArray()[2] > MakeupApp.imageData.getFaceRectArray()[0]);
	}
}
