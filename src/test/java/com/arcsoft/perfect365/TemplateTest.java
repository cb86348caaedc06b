package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.oilpainting.OilPaintActivity;
import com.arcsoft.perfect365yi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowGLRenderer.class)
public class TemplateTest {

	/**
	 * The photo shows below the buttons, upright as its GL view takes no wider size, behind the
	 * controls; whitening changes it; Save, Share and Key points take taps: save writes it to the
	 * gallery folder, share hands it on to e-mail.
	 */
	@Test
	public void aFeatureChangesThePhotoWhichIsSavedAndShared() throws Exception {
		Template editor = openEditor();
		Bitmap before = editor.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
		Rect photo = onScreen(editor.findViewById(R.id.template_image));
		assertTrue(photo.toString(), photo.height() > editor.getWindow().getDecorView().getHeight() / 3);
		assertTrue(photo.top >= onScreen(editor.findViewById(R.id.saveBtn)).bottom);
		assertTrue(photo.toString(), photo.height() > photo.width());
		// the whole photo shows: its view's corners above the panel map onto the photo's corners
		Point corner = new Point(), last = new Point();
		editor.imageView.mapToImage(corner, new Point(0, 0));
		editor.imageView.mapToImage(last, new Point(photo.width() - 1, onScreen(editor.findViewById(R.id.manual_main_layout)).top - photo.top - 1));
		assertTrue(corner + " " + last, corner.x <= 1 && corner.y <= 1 && last.x >= before.getWidth() - 2 && last.y >= before.getHeight() - 2);

		editor.findViewById(R.id.tab_skin).performClick();
		editor.findViewById(R.id.skin_meibai).performClick();
		waitUntilIdle(editor);
		assertFalse("whitening changes the photo", before.sameAs(editor.resultBitmap));

		Launch.tap(editor.findViewById(R.id.saveBtn));
		Launch.await(() -> ShadowToast.getTextOfLatestToast() != null);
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
		int[] face = MakeupApp.imageData.getFaceRectArray();
		assertTrue("the shared picture is the whitened one", distance(shared, editor.resultBitmap, face) < distance(shared, before, face));
	}

	/**
	 * Share's own entries after whitening: Save writes the look to the gallery folder, Add to
	 * Favorites keeps it, New Poll opens a poll on the photo and the look, Effects the painting
	 * screen on the look.
	 */
	@Test
	public void theShareScreensOwnEntriesSaveKeepPollAndPaintTheLook() throws Exception {
		Template editor = openEditor();
		Bitmap photo = editor.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
		editor.findViewById(R.id.tab_skin).performClick();
		editor.findViewById(R.id.skin_meibai).performClick();
		waitUntilIdle(editor);
		int[] face = MakeupApp.imageData.getFaceRectArray();

		// the chooser's row from the editor: Save, Effects, Add to Favorites, New Poll
		shareEntry(editor, 100);
		Launch.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(".jpg"));
		Bitmap saved = BitmapFactory.decodeFile(editor.savedImagePath.substring(editor.savedImagePath.indexOf('/')));
		assertTrue("the look is saved", distance(saved, editor.resultBitmap, face) < distance(saved, photo, face));

		int kept = MakeupApp.loveData.getLoveImgSize();
		shareEntry(editor, 102);
		assertEquals(kept + 1, MakeupApp.loveData.getLoveImgSize());

		PollingActivity poll = Launch.open(shareEntry(editor, 103), PollingActivity.class);
		assertEquals("the photo and the look", 2, poll.photoBitmaps.size());
		assertFalse(poll.photoBitmaps.get(0).sameAs(poll.photoBitmaps.get(1)));

		Intent effects = shareEntry(editor, 101);
		assertEquals(OilPaintActivity.class.getName(), effects.getComponent().getClassName());
		Bitmap painted = BitmapFactory.decodeFile(effects.getStringExtra("imagePath"));
		assertTrue("on the look", distance(painted, editor.resultBitmap, face) < distance(painted, photo, face));
	}

	/** Share, one of the chooser's own entries tapped, and the screen that the editor opens on its result. */
	static Intent shareEntry(Template editor, int tag) {
		Launch.tap(editor.findViewById(R.id.shareBtn));
		ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
		assertTrue("for its result", open.requestCode >= 0);
		ShareChooseActivity share = Launch.open(open.intent, ShareChooseActivity.class);
		share.findViewById(R.id.more_LinearLayout).findViewWithTag(tag).performClick();
		assertTrue(share.isFinishing());
		shadowOf(editor).receiveResult(open.intent, shadowOf(share).getResultCode(), null);
		ShadowLooper.idleMainLooper();
		return shadowOf(editor).getNextStartedActivity();
	}

	/** Lipstick, then blush and liner: the lips keep the lipstick. */
	@Test
	public void aFeaturePutOnAfterAnotherLeavesItOn() throws Exception {
		Template editor = openEditor();
		Bitmap photo = editor.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
		int[] p = MakeupApp.imageData.getAllKeyPointArray();
		int x = (p[2 * 89] + p[2 * 91]) / 2, y = (p[2 * 90 + 1] + p[2 * 92 + 1]) / 2;
		Launch.tap(editor.findViewById(R.id.tab_mouth));
		Launch.tap(editor.findViewById(R.id.mouth_chuncai));
		waitUntilIdle(editor);
		int lips = editor.resultBitmap.getPixel(x, y);
		assertTrue("lipstick on", distance(photo.getPixel(x, y), lips) > 30);

		Launch.tap(editor.findViewById(R.id.tab_skin));
		Launch.tap(editor.findViewById(R.id.skin_saihong));
		waitUntilIdle(editor);
		Launch.tap(editor.findViewById(R.id.tab_eyes));
		Launch.tap(editor.findViewById(R.id.eyes_yanxian));
		waitUntilIdle(editor);
		assertEquals("the lips as with lipstick", lips, editor.resultBitmap.getPixel(x, y));
	}

	/**
	 * A new photo starts without the last photo's look: after whitening and Reset, the hair chosen
	 * on it lands over its own head, and the face shows as in the photo.
	 */
	@Test
	public void aNewPhotoStartsWithoutTheLastPhotosLook() throws Exception {
		Template last = openEditor();
		last.findViewById(R.id.tab_skin).performClick();
		last.findViewById(R.id.skin_meibai).performClick();
		waitUntilIdle(last);
		last.findViewById(R.id.tab_hair).performClick();
		for (int hair = 1; hair <= 2; hair++) {
			((ViewGroup) last.findViewById(R.id.hair_item_layout)).findViewWithTag(hair).performClick();
			waitUntilIdle(last);
		}
		last.finish();

		// the user's own photo from the album, its face lower and to the right
		File file = Launch.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/portrait.jpg"), new RectF(300, 400, 500, 660));
		MainActivity home = Launch.backHome();
		home.findViewById(R.id.gallery_layout).performClick();
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		ScanActivity scan = Launch.open(shadowOf(home).getNextStartedActivity(), ScanActivity.class);
		Template editor = Launch.open(Launch.nextScreen(scan, 3000), Template.class);
		Bitmap photo = editor.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
		editor.findViewById(R.id.tab_skin).performClick();
		editor.findViewById(R.id.skin_meibai).performClick();
		waitUntilIdle(editor);
		assertFalse(photo.sameAs(editor.resultBitmap));
		Launch.tap(editor.findViewById(R.id.resetBtn));
		waitUntilIdle(editor);
		assertTrue("the photo as it was", photo.sameAs(editor.resultBitmap));

		editor.findViewById(R.id.tab_hair).performClick();
		((ViewGroup) editor.findViewById(R.id.hair_item_layout)).findViewWithTag(1).performClick();
		waitUntilIdle(editor);
		int[] face = MakeupApp.imageData.getFaceRectArray();
		int x = (face[0] + face[2]) / 2, height = face[3] - face[1];
		assertTrue("hair over this head", distance(photo, editor.resultBitmap, x, face[1] - height / 8) > 100);
		assertEquals("the face as in the photo", 0, distance(photo, editor.resultBitmap, x, face[1] + height / 2));
	}

	/**
	 * The style list shows the engine's styles; My Style with none kept, then each style tapped, is
	 * drawn; None takes the look off.
	 */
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
		tapStyle(editor, "None");
		int[] p = MakeupApp.imageData.getAllKeyPointArray();
		assertTrue("None takes the lipstick off", distance(photo, editor.resultBitmap, (p[178] + p[182]) / 2, (p[181] + p[185]) / 2) < 10);
	}

	/**
	 * Each tab, its label on one line, shows its panel alone over the style strip, which it hides;
	 * the Styles tab gives the strip back to taps.
	 */
	@Test
	public void theStylesTabBringsTheStylesBackOverAPanel() throws Exception {
		Template editor = openEditor();
		Bitmap photo = editor.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
		ViewGroup row = (ViewGroup) editor.findViewById(R.id.tab_style).getParent();
		for (int i = 0; i < row.getChildCount(); i++)
			assertEquals(1, ((TextView) row.getChildAt(i)).getLineCount());
		ViewGroup panels = (ViewGroup) editor.findViewById(R.id.manual_main_layout);
		Rect strip = onScreen(editor.findViewById(R.id.scrolltemplate));
		int[] tabs = { R.id.tab_skin, R.id.tab_hair, R.id.tab_glass, R.id.tab_eyes, R.id.tab_glass, R.id.tab_skin };
		for (int tab : tabs) {
			Launch.tap(editor.findViewById(tab));
			assertEquals("the controls and one panel", 2, panels.getChildCount());
			View panel = panels.getChildAt(1);
			assertTrue("the panel hides the strip: " + onScreen(panel), onScreen(panel).contains(strip) && panel.getBackground().getOpacity() == PixelFormat.OPAQUE);
		}

		Launch.tap(editor.findViewById(R.id.tab_style));
		tapStyle(editor, "Natural");
		assertEquals("Natural is marked", 0xFFFF82E3, styleLabel(editor, "Natural").getCurrentTextColor());
		assertFalse("and drawn", photo.sameAs(editor.resultBitmap));
	}

	/**
	 * The face tab's Slim face narrows the face across the mouth, Face lift raises the chin and Nose
	 * bridge lights the bridge, each more when its intensity is drawn up.
	 */
	@Test
	public void theFaceTabShapesTheFaceMoreAtAHigherIntensity() throws Exception {
		Template editor = openEditor();
		Launch.tap(editor.findViewById(R.id.tab_face));
		int[] features = { R.id.face_shoulian, R.id.face_tilianjia, R.id.face_gaobiliang };
		for (int feature = 0; feature < features.length; feature++) {
			float[] shape = { faceShape(editor.resultBitmap)[feature], 0, 0 };
			Launch.tap(editor.findViewById(features[feature]));
			waitUntilIdle(editor);
			shape[1] = faceShape(editor.resultBitmap)[feature];
			drag(editor.intensityBar, editor.intensityBar.getWidth() / 2, editor.intensityBar.getHeight() / 2, 5, editor.intensityBar.getWidth() / 2, 0);
			waitUntilIdle(editor);
			shape[2] = faceShape(editor.resultBitmap)[feature];
			assertTrue(feature + ": " + Arrays.toString(shape), shape[0] > shape[1] && shape[1] > shape[2]);
		}
	}

	/**
	 * The face's skin-toned width across the mouth's corners, the height of its chin below the
	 * nose's tip, and the darkness of the nose's bridge (key points 89, 86 and 85).
	 */
	static float[] faceShape(Bitmap picture) {
		int[] p = MakeupApp.imageData.getAllKeyPointArray();
		int width = 0, chin = p[2 * 86 + 1];
		for (int x = 0; x < picture.getWidth(); x++)
			width += skin(picture.getPixel(x, p[2 * 89 + 1])) ? 1 : 0;
		while (chin + 1 < picture.getHeight() && skin(picture.getPixel(p[2 * 86], chin + 1)))
			chin++;
		return new float[] { width, chin, 765 - distance(picture.getPixel(p[2 * 85], p[2 * 85 + 1]), 0) };
	}

	static boolean skin(int colour) {
		return (colour >> 16 & 255) > (colour & 255) + 30;
	}

	/** A hair and a colour from the hair tab land on the head in that colour, and nowhere below it. */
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
		// the seventh colour, 0x0000FF as the code gives it (blue, green, red), is red
		float[] hsv = new float[3];
		Color.colorToHSV(editor.resultBitmap.getPixel(x, head), hsv);
		assertTrue("red hair: hue " + hsv[0], hsv[0] < 20 || hsv[0] > 340);
	}

	/**
	 * The hair's frame, its bottom right corner drawn out and then far in, grows and then stops at its
	 * smallest (60 dp), about its top left corner; the hair grows and shrinks with it about the same
	 * point of the photo, so it keeps its place under the frame. Another tab takes the frame away;
	 * back on the hair tab, Move brings it back where it was.
	 */
	@Test
	public void theHairFrameSizesTheHairBothWaysAboutTheCornerThatStays() throws Exception {
		Template editor = openEditor();
		editor.findViewById(R.id.tab_hair).performClick();
		((ViewGroup) editor.findViewById(R.id.hair_item_layout)).findViewWithTag(Integer.valueOf(1)).performClick();
		waitUntilIdle(editor);
		// the first use's help over the screen goes at a touch
		ViewGroup screen = (ViewGroup) editor.findViewById(R.id.template_bg);
		drag(screen.getChildAt(screen.getChildCount() - 1), 0, 0, 0, 0, 0);

		View frame = editor.findViewById(R.id.hairzoomimageview);
		Rect photoView = onScreen(editor.imageView);
		float scale = (float) editor.resultBitmap.getWidth() / photoView.width();
		int least = Math.round(60 * editor.getResources().getDisplayMetrics().density);
		for (int d : new int[] { 40, -1000 }) {
			Rect box = onScreen(frame), hair = dark(editor.resultBitmap);
			drag(frame, box.width() - 2, box.height() - 2, 5, d, d);
			for (int i = 0; i < 3000 && editor.hairController.animating; i++)
				Thread.sleep(20);
			Rect sized = onScreen(frame), now = dark(editor.resultBitmap);
			assertEquals(new Rect(box.left, box.top, box.left + (d > 0 ? box.width() + d : least), box.top + (d > 0 ? box.height() + d : least)), sized);
			float r = (float) sized.width() / box.width(), x = (box.left - photoView.left) * scale, y = (box.top - photoView.top) * scale;
			String was = hair + " to " + now + " about " + x + "," + y + " by " + r;
			assertEquals(was, x + (hair.left - x) * r, now.left, 3);
			assertEquals(was, y + (hair.top - y) * r, now.top, 3);
			assertEquals(was, x + (hair.right - x) * r, now.right, 3);
			assertEquals(was, y + (hair.bottom - y) * r, now.bottom, 3);
		}

		Rect last = onScreen(frame);
		View move = editor.findViewById(R.id.hairmoveBtn);
		editor.findViewById(R.id.tab_skin).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(frame.isShown() || editor.findViewById(R.id.hairzoombtn).isShown() || move.isShown());
		editor.findViewById(R.id.tab_hair).performClick();
		assertTrue(move.isShown());
		move.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(frame.isShown());
		assertEquals(last, onScreen(frame));
	}

	/**
	 * The glasses tab puts glasses over the eyes, which the user sizes, moves, tilts and colours; Move
	 * and Turn come with them, beside the style's name on one line, and go at another tab.
	 */
	@Test
	public void theGlassesTabPutsGlassesOnWhichTheUserSizesMovesTiltsAndColours() throws Exception {
		Template editor = openEditor();
		Bitmap photo = editor.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
		Rect place = onScreen(editor.imageView);

		editor.findViewById(R.id.tab_glass).performClick();
		((ViewGroup) editor.findViewById(R.id.hair_item_layout)).findViewWithTag(0).performClick();
		// the first use's help over the screen goes at a touch
		ViewGroup screen = (ViewGroup) editor.findViewById(R.id.template_bg);
		drag(screen.getChildAt(screen.getChildCount() - 1), 0, 0, 0, 0, 0);
		float[] on = glasses(photo, editor.resultBitmap);
		assertTrue("glasses over the eyes", on[0] > 50);
		View move = editor.findViewById(R.id.hairmoveBtn), turn = editor.findViewById(R.id.glassBtn);
		TextView name = (TextView) editor.findViewById(R.id.style_name);
		assertTrue(move.isShown() && turn.isShown());
		assertEquals("Everyday", name.getText().toString());
		assertEquals(1, name.getLineCount());
		assertEquals(0, name.getLayout().getEllipsisCount(0));
		assertEquals(place, onScreen(editor.imageView));

		// the frame's bottom right corner drawn out makes them larger, drawn in smaller
		move.performClick();
		ShadowLooper.idleMainLooper();
		View frame = editor.findViewById(R.id.hairzoomimageview);
		float[] larger = on, smaller = on;
		Rect box = null;
		// a finger's moves come apart: each is taken in (the editor's adjusting ends) before the next
		BooleanSupplier taken = () -> !(Boolean) ReflectionHelpers.getField(editor.glassEditor, "adjusting");
		for (int d : new int[] { 40, -60 }) {
			box = onScreen(frame);
			drag(frame, frame.getWidth() - 2, frame.getHeight() - 2, 5, d, d, taken);
			for (int i = 0; i < 3000 && editor.glassEditor.busy; i++)
				Thread.sleep(20);
			larger = smaller;
			smaller = glasses(photo, editor.resultBitmap);
		}
		assertTrue("larger: " + on[0] + " to " + larger[0], larger[0] > on[0] * 1.2);
		assertTrue("smaller: " + larger[0] + " to " + smaller[0], smaller[0] < larger[0] * 0.8);
		Rect shrunk = onScreen(frame);
		assertTrue("about its top left corner: " + box + " to " + shrunk, shrunk.left == box.left && shrunk.top == box.top && shrunk.right < box.right);

		// the frame's middle button dragged to the right moves them right as far as the photo shows
		// the drag (it fills the view's width): the pixels that change lie half way along
		Bitmap sized = editor.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
		View button = editor.findViewById(R.id.hairzoombtn);
		drag(button, button.getWidth() / 2, button.getHeight() / 2, 5, 40, 0, taken);
		for (int i = 0; i < 3000 && editor.glassEditor.busy; i++)
			Thread.sleep(20);
		int[] eyes = MakeupApp.imageData.getAllKeyPointArray();
		float shift = 40f * photo.getWidth() / editor.imageView.getWidth();
		assertEquals("moved right", (eyes[126] + eyes[148]) / 2f + shift / 2, glasses(sized, editor.resultBitmap)[1], 2);

		// with the frame put away, a finger drawn across the photo, through the window, tilts them where they are
		move.performClick();
		Bitmap straight = editor.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
		drag(editor.getWindow().getDecorView(), place.centerX(), place.centerY(), 5, 40, 0);
		for (int i = 0; i < 3000 && !editor.imageView.pinchHandled; i++)
			Thread.sleep(20);
		float[] tilted = glasses(photo, editor.resultBitmap);
		assertTrue("tilted", glasses(straight, editor.resultBitmap)[0] > 50);
		assertEquals("in place", smaller[2], tilted[2], 3);

		// the palette's black swatch, drawn black, turns them black
		View black = ((ViewGroup) editor.findViewById(R.id.hair_color_item_layout)).findViewWithTag(1);
		Bitmap white = editor.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
		black.performClick();
		float[] was = glasses(editor.resultBitmap, white), coloured = glasses(white, editor.resultBitmap);
		assertTrue("from white to black: " + was[3] + " to " + coloured[3], was[3] > 200 && coloured[3] < 60);
		Bitmap swatch = Bitmap.createBitmap(black.getWidth(), black.getHeight(), Bitmap.Config.ARGB_8888);
		black.draw(new Canvas(swatch));
		assertEquals(Color.BLACK, swatch.getPixel(black.getWidth() / 2, black.getHeight() / 2));

		// the frame put up again goes with its button at another tab
		move.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(frame.isShown() && button.isShown());
		editor.findViewById(R.id.tab_style).performClick();
		assertFalse(frame.isShown() || button.isShown() || move.isShown() || turn.isShown());
	}

	/**
	 * Two fingers drawn slowly apart over the photo, through the window, a few pixels a move: the
	 * photo grows by their whole spread, not by every other move.
	 */
	@Test
	public void aSlowPinchZoomsThePhotoByTheFingersWholeSpread() throws Exception {
		Template editor = openEditor();
		Rect photo = onScreen(editor.imageView);
		int y = photo.height() / 3;
		Point left = new Point(), right = new Point();
		editor.imageView.mapToImage(left, new Point(photo.width() / 4, y));
		editor.imageView.mapToImage(right, new Point(photo.width() * 3 / 4, y));
		float before = right.x - left.x;

		// from 360 pixels apart to 680, 2 pixels a finger a move
		int x = photo.centerX(), top = photo.top + y, d = 180, steps = 80;
		View window = editor.getWindow().getDecorView();
		long time = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x - d, top, 0));
		window.dispatchTouchEvent(fingers(time, time, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, top, d));
		for (int i = 1; i <= steps; i++) {
			window.dispatchTouchEvent(fingers(time, time + i * 20, MotionEvent.ACTION_MOVE, x, top, d + 2 * i));
			ShadowLooper.idleMainLooper();
		}
		window.dispatchTouchEvent(fingers(time, time + steps * 20 + 20, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, top, d + 2 * steps));
		window.dispatchTouchEvent(MotionEvent.obtain(time, time + steps * 20 + 40, MotionEvent.ACTION_UP, x - d - 2 * steps, top, 0));
		ShadowLooper.idleMainLooper();

		editor.imageView.mapToImage(left, new Point(photo.width() / 4, y));
		editor.imageView.mapToImage(right, new Point(photo.width() * 3 / 4, y));
		float spread = (d + 2f * steps) / d, zoom = before / (right.x - left.x);
		// the pinch takes hold a little way into the spread
		assertTrue("most of the spread " + spread + ": " + zoom, zoom > spread * 0.8f && zoom <= spread);
	}

	/** Two fingers at (x - d, y) and (x + d, y). */
	static MotionEvent fingers(long down, long time, int action, int x, int y, int d) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			ids[i].id = i;
			ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			at[i].x = i == 0 ? x - d : x + d;
			at[i].y = y;
			at[i].pressure = at[i].size = 1;
		}
		return MotionEvent.obtain(down, time, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** A finger put on the view at (x, y) and moved in steps by (dx, dy). */
	static void drag(View view, float x, float y, int steps, int dx, int dy) throws InterruptedException {
		drag(view, x, y, steps, dx, dy, () -> true);
	}

	/** As a finger that moves on once the app has taken in its last move (settled). */
	static void drag(View view, float x, float y, int steps, int dx, int dy, BooleanSupplier settled) throws InterruptedException {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= steps; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps, 0));
			assertTrue("the move is taken in", Launch.await(settled));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + steps * 20 + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The pixels that differ between two pictures around the eyes (key points 63 and 74 are their
	 * centres): their count, mean x, mean y and mean red.
	 */
	static float[] glasses(Bitmap a, Bitmap b) {
		int[] p = MakeupApp.imageData.getAllKeyPointArray();
		int reach = p[148] - p[126];
		float[] sum = new float[4];
		for (int y = Math.max(0, p[127] - reach); y < Math.min(a.getHeight(), p[127] + reach); y++)
			for (int x = Math.max(0, p[126] - reach); x < Math.min(a.getWidth(), p[148] + reach); x++)
				if (distance(a.getPixel(x, y), b.getPixel(x, y)) > 60) {
					sum[0]++;
					sum[1] += x;
					sum[2] += y;
					sum[3] += b.getPixel(x, y) >> 16 & 255;
				}
		return new float[] { sum[0], sum[1] / sum[0], sum[2] / sum[0], sum[3] / sum[0] };
	}

	/** The box of a picture's dark pixels: the hair, on a sample's light ground and face. */
	static Rect dark(Bitmap picture) {
		int width = picture.getWidth(), height = picture.getHeight();
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		Rect box = new Rect();
		for (int i = 0; i < pixels.length; i++)
			if (distance(pixels[i], Color.BLACK) < 400)
				box.union(i % width, i / width, i % width + 1, i / width + 1);
		return box;
	}

	/** Home, the first sample, and the editor that it opens. */
	static Template openEditor() {
		MainActivity home = Launch.home();
		GridView samples = (GridView) home.findViewById(R.id.sampleimag_grid);
		samples.performItemClick(samples.getChildAt(0), 0, 0);
		Intent next = Launch.nextScreen(home, 1000);
		assertEquals(Template.class.getName(), next.getComponent().getClassName());
		editorScreen = Robolectric.buildActivity(Template.class, next).setup();
		return editorScreen.get();
	}

	static ActivityController<Template> editorScreen;

	/** The editor as the user comes back to it from a screen that it opened. */
	static Template backToEditor() {
		editorScreen.pause().stop().restart().start().resume();
		ShadowLooper.idleMainLooper();
		return editorScreen.get();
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

	/** The label of the style of that name in the style list. */
	static TextView styleLabel(Template editor, String name) {
		ViewGroup strip = (ViewGroup) editor.findViewById(R.id.layouttemplate);
		for (int i = 0; i < strip.getChildCount(); i++) {
			TextView label = (TextView) strip.getChildAt(i).findViewById(R.id.texttemplate);
			if (label != null && name.contentEquals(label.getText()))
				return label;
		}
		return null;
	}

	/** Scrolls the style list to the style of that name, taps it and waits for its drawing. */
	static void tapStyle(Template editor, String name) throws InterruptedException {
		View item = (View) styleLabel(editor, name).getParent(), strip = (View) item.getParent().getParent();
		// a device's frames end the strip's scroll animation before the finger comes
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		strip.computeScroll();
		strip.scrollTo(item.getLeft(), 0);
		Launch.tap(item.findViewById(R.id.bntemplate));
		waitUntilIdle(editor);
	}

	static Rect onScreen(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	/** The sum of the colour differences at one pixel. */
	static int distance(Bitmap a, Bitmap b, int x, int y) {
		return distance(a.getPixel(x, y), b.getPixel(x, y));
	}

	/** The sum of the colour differences of two pixels. */
	static int distance(int a, int b) {
		return Math.abs((a >> 16 & 255) - (b >> 16 & 255)) + Math.abs((a >> 8 & 255) - (b >> 8 & 255)) + Math.abs((a & 255) - (b & 255));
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
		assertTrue(Launch.await(() -> !editor.busy && !editor.isBusy));
	}
}
