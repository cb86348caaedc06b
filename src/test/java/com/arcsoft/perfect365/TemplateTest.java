package com.arcsoft.perfect365;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.GridView;

import com.arcsoft.perfect365yi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateTest {

	@Test
	public void aFeatureChangesThePhotoAndSaveWritesIt() throws Exception {
		MainActivity home = Launch.home();
		GridView samples = (GridView) home.findViewById(R.id.sampleimag_grid);
		samples.performItemClick(samples.getChildAt(0), 0, 0);
		Template editor = Launch.open(Launch.nextScreen(home, 1000), Template.class);
		Bitmap before = editor.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);

		editor.findViewById(R.id.tab_skin).performClick();
		editor.findViewById(R.id.skin_meibai).performClick();
		waitUntilIdle(editor);
		assertFalse("whitening changes the photo", before.sameAs(editor.resultBitmap));

		editor.findViewById(R.id.saveBtn).performClick();
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(new File(editor.savedImagePath.substring(editor.savedImagePath.indexOf('/'))).length() > 0);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(".jpg"));
	}

	static void waitUntilIdle(Template editor) throws InterruptedException {
		for (int i = 0; i < 500 && editor.busy; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(editor.busy);
	}
}
