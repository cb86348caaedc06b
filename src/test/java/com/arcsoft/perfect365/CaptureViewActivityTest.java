/*
 * Tests the screen that reviews a camera shot. Each test puts a picture file in the camera folder
 * and opens the review screen with an intent that carries the file's path, then clicks one of the
 * two buttons. Keeping the shot leaves a copy in the app's album folder, removes the camera's
 * file, and starts the scan screen for a result with the new path. Discarding deletes the file and
 * finishes the screen.
 */
package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.arcsoft.perfect365yi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureViewActivityTest {

	/** What the camera hands over after a shot: the picture it saved. */
	static Intent captured(File file) {
		// The first argument is the application id, which is not the Java package of the class;
		// setClassName needs that id to resolve the component.
		return new Intent().setClassName("com.arcsoft.perfect365yi", CaptureViewActivity.class.getName())
				.putExtra("captureImageName", file.getPath());
	}

	@Test
	public void usingTheShotKeepsItInTheAlbumAndScansIt() throws Exception {
		Launch.home();
		File shot = Launch.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/shot1.jpg"));
		CaptureViewActivity review = Launch.open(captured(shot), CaptureViewActivity.class);

		review.findViewById(R.id.select_capture_image).performClick();

		File kept = new File(MakeupApp.sdcardPath + "/DCIM/Camera/Perfect365/shot1.jpg");
		assertTrue(kept.length() > 0);
		// The camera's file no longer exists, so keeping the shot moves it rather than copying it.
		assertFalse(shot.exists());
		Intent scan = shadowOf(review).getNextStartedActivityForResult().intent;
		assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals(kept.getPath(), scan.getStringExtra("imageName"));
	}

	@Test
	public void discardingTheShotDeletesIt() throws Exception {
		Launch.home();
		File shot = Launch.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/shot2.jpg"));
		CaptureViewActivity review = Launch.open(captured(shot), CaptureViewActivity.class);

		review.findViewById(R.id.unselect_capture_image).performClick();

		assertFalse(shot.exists());
		assertTrue(review.isFinishing());
	}
}
