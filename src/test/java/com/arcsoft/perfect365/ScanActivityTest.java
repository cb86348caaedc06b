package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.arcsoft.perfect365yi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest {

	@Test
	public void aPhotoFromTheAlbumIsScannedAndOpensTheEditor() throws Exception {
		File file = Launch.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/portrait.jpg"));
		MainActivity home = Launch.home();

		home.findViewById(R.id.gallery_layout).performClick();
		Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

		Intent scan = shadowOf(home).getNextStartedActivity();
		assertEquals(file.getPath(), scan.getStringExtra("imageName"));
		ScanActivity scanner = Launch.open(scan, ScanActivity.class);
		Intent next = Launch.nextScreen(scanner, 3000);

		assertEquals(Template.class.getName(), next.getComponent().getClassName());
		assertEquals(file.getPath(), MakeupApp.faceEngine.mFileName);
		assertTrue(MakeupApp.imageData.getFaceNum()[0] == 1);
	}
}
