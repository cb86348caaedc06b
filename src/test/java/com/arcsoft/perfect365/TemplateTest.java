package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TemplateTest {

	/**
	 * The photo shows between the buttons and the controls; whitening changes it; Save, Share and
	 * Key points take taps: save writes it to the gallery folder, share hands it on to e-mail.
	 */
	@Test
	public void aFeatureChangesThePhotoWhichIsSavedAndShared() throws Exception {
		Template editor = openEditor();
		Bitmap before = editor.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
		Rect photo = onScreen(editor.findViewById(R.id.template_image));
		assertTrue(photo.toString(), photo.height() > editor.getWindow().getDecorView().getHeight() / 3);
		assertTrue(photo.top >= onScreen(editor.findViewById(R.id.saveBtn)).bottom);
		assertTrue(photo.bottom <= onScreen(editor.findViewById(R.id.manual_main_layout)).top);

		editor.findViewById(R.id.tab_skin).performClick();
		editor.findViewById(R.id.skin_meibai).performClick();
		waitUntilIdle(editor);
		assertFalse("whitening changes the photo", before.sameAs(editor.resultBitmap));

		Launch.tap(editor.findViewById(R.id.saveBtn));
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		String saved = editor.savedImagePath.substring(editor.savedImagePath.indexOf('/'));
		assertTrue(saved, saved.startsWith(MakeupApp.sdcardPath + "/DCIM/Camera/Perfect365/"));
		assertTrue(new File(saved).length() > 0);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(".jpg"));

		Launch.tap(editor.findViewById(R.id.keypointsBtn));
		assertEquals(KeypointsActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		Launch.tap(editor.findViewById(R.id.shareBtn));
		ShareChooseActivity share = Launch.open(shadowOf(editor).getNextStartedActivity(), ShareChooseActivity.class);
		// international items: Facebook, Twitter, Flickr, Instagram, WeChat, Moments, WhatsApp, e-mail, message
		((LinearLayout) share.findViewById(R.id.share_LinearLayout)).findViewWithTag(7).performClick();
		Intent mail = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Bitmap shared = BitmapFactory.decodeFile(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(editor.resultBitmap.getWidth(), shared.getWidth());
		assertTrue("the shared picture is the whitened one", distance(shared, editor.resultBitmap) < distance(shared, before));
	}

	/** Reset after a feature gives the photo back. */
	@Test
	public void resetGivesThePhotoBack() throws Exception {
		Template editor = openEditor();
		Bitmap photo = editor.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
		editor.findViewById(R.id.tab_skin).performClick();
		editor.findViewById(R.id.skin_meibai).performClick();
		waitUntilIdle(editor);
		assertFalse(photo.sameAs(editor.resultBitmap));

		Launch.tap(editor.findViewById(R.id.resetBtn));
		waitUntilIdle(editor);
		assertTrue("the photo as it was", photo.sameAs(editor.resultBitmap));
	}

	/** The style list shows the engine's styles; My Style with none kept, then each style tapped, is drawn. */
	@Test
	public void theBundledStylesShowAndEachTapDrawsItsStyle() throws Exception {
		Template editor = openEditor();
		Bitmap photo = editor.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
		assertEquals("[None, Natural, Party, Smoky, Today, My Style]", styleNames(editor).toString());

		tapStyle(editor, "My Style");
		tapStyle(editor, "Natural");
		Bitmap natural = editor.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
		assertFalse("Natural is drawn", photo.sameAs(natural));
		tapStyle(editor, "Party");
		assertFalse("then Party", natural.sameAs(editor.resultBitmap));
	}

	/** A hair and a colour from the hair tab land on the head, and nowhere below it. */
	@Test
	public void theHairTabPutsAHairStyleOnTheHead() throws Exception {
		Template editor = openEditor();
		Bitmap before = editor.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);

		editor.findViewById(R.id.tab_hair).performClick();
		((ViewGroup) editor.findViewById(R.id.hair_item_layout)).findViewWithTag(Integer.valueOf(1)).performClick();
		waitUntilIdle(editor);
		((ViewGroup) editor.findViewById(R.id.hair_color_item_layout)).getChildAt(6).performClick();
		waitUntilIdle(editor);

		int[] face = MakeupApp.imageData.getFaceRectArray();
		int x = (face[0] + face[2]) / 2, height = face[3] - face[1];
		int head = face[1] - height / 8, chin = face[1] + height * 92 / 100;
		assertTrue("hair over the head", distance(before, editor.resultBitmap, x, head) > 100);
		assertTrue("the chin as it was", distance(before, editor.resultBitmap, x, chin) < 20);
	}

	/** Home, the first sample, and the editor that it opens. */
	static Template openEditor() {
		MainActivity home = Launch.home();
		GridView samples = (GridView) home.findViewById(R.id.sampleimag_grid);
		samples.performItemClick(samples.getChildAt(0), 0, 0);
		return Launch.open(Launch.nextScreen(home, 1000), Template.class);
	}

	/** The names that the style list shows. */
	static List<String> styleNames(Template editor) {
		ViewGroup strip = (ViewGroup) editor.findViewById(R.id.layouttemplate);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			TextView name = (TextView) strip.getChildAt(i).findViewById(R.id.texttemplate);
			if (name != null && strip.getChildAt(i).getVisibility() == View.VISIBLE)
				names.add(name.getText().toString());
		}
		return names;
	}

	/** Taps the style of that name in the style list and waits for its drawing. */
	static void tapStyle(Template editor, String name) throws InterruptedException {
		ViewGroup strip = (ViewGroup) editor.findViewById(R.id.layouttemplate);
		for (int i = 0; i < strip.getChildCount(); i++) {
			TextView label = (TextView) strip.getChildAt(i).findViewById(R.id.texttemplate);
			if (label != null && name.contentEquals(label.getText()))
				strip.getChildAt(i).findViewById(R.id.bntemplate).performClick();
		}
		waitUntilIdle(editor);
	}

	static Rect onScreen(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	/** The sum of the colour differences over every fourth pixel of each fourth row. */
	static long distance(Bitmap a, Bitmap b) {
		long sum = 0;
		for (int y = 0; y < a.getHeight(); y += 4)
			for (int x = 0; x < a.getWidth(); x += 4)
				sum += distance(a, b, x, y);
		return sum;
	}

	/** The sum of the colour differences at one pixel. */
	static int distance(Bitmap a, Bitmap b, int x, int y) {
		int sum = 0;
		for (int shift = 0; shift < 24; shift += 8)
			sum += Math.abs((a.getPixel(x, y) >> shift & 255) - (b.getPixel(x, y) >> shift & 255));
		return sum;
	}

	static void waitUntilIdle(Template editor) throws InterruptedException {
		for (int i = 0; i < 500 && (editor.busy || editor.isBusy); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(editor.busy || editor.isBusy);
	}
}
