package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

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

	/** Whitening changes the photo; save writes it to the gallery folder; share hands it on to e-mail. */
	@Test
	public void aFeatureChangesThePhotoWhichIsSavedAndShared() throws Exception {
		Template editor = openEditor();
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
		String saved = editor.savedImagePath.substring(editor.savedImagePath.indexOf('/'));
		assertTrue(saved, saved.startsWith(MakeupApp.sdcardPath + "/DCIM/Camera/Perfect365/"));
		assertTrue(new File(saved).length() > 0);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(".jpg"));

		editor.findViewById(R.id.shareBtn).performClick();
		ShareChooseActivity share = Launch.open(shadowOf(editor).getNextStartedActivity(), ShareChooseActivity.class);
		// international items: Facebook, Twitter, Flickr, Instagram, WeChat, Moments, WhatsApp, e-mail, message
		((LinearLayout) share.findViewById(R.id.share_LinearLayout)).findViewWithTag(7).performClick();
		Intent mail = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Bitmap shared = BitmapFactory.decodeFile(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(editor.resultBitmap.getWidth(), shared.getWidth());
		int[] face = MakeupApp.imageData.getFaceRectArray();
		assertTrue("the shared picture is the whitened one", distance(shared, editor.resultBitmap, face) < distance(shared, before, face));
	}

	/** The hair tab lists the hair styles; a tap puts one on the head. */
	@Test
	public void theHairTabPutsAHairStyleOnTheHead() throws Exception {
		Template editor = openEditor();
		Bitmap before = editor.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);

		editor.findViewById(R.id.tab_hair).performClick();
		((ViewGroup) editor.findViewById(R.id.hair_item_layout)).findViewWithTag(Integer.valueOf(1)).performClick();
		waitUntilIdle(editor);

		int[] face = MakeupApp.imageData.getFaceRectArray();
		int x = (face[0] + face[2]) / 2, y = face[1] + 2;
		assertNotEquals("hair over the forehead", before.getPixel(x, y), editor.resultBitmap.getPixel(x, y));
	}

	/** Home, the first sample, and the editor that it opens. */
	static Template openEditor() {
		MainActivity home = Launch.home();
		GridView samples = (GridView) home.findViewById(R.id.sampleimag_grid);
		samples.performItemClick(samples.getChildAt(0), 0, 0);
		return Launch.open(Launch.nextScreen(home, 1000), Template.class);
	}

	/** How far apart the two pictures' overall colours over the face's box lie (JPEG noise averages out). */
	static long distance(Bitmap a, Bitmap b, int[] face) {
		long sum = 0;
		for (int shift = 0; shift < 24; shift += 8) {
			long d = 0;
			for (int y = face[1]; y < face[3]; y++)
				for (int x = face[0]; x < face[2]; x++)
					d += (a.getPixel(x, y) >> shift & 255) - (b.getPixel(x, y) >> shift & 255);
			sum += Math.abs(d);
		}
		return sum;
	}

	static void waitUntilIdle(Template editor) throws InterruptedException {
		for (int i = 0; i < 500 && editor.busy; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(editor.busy);
	}
}
