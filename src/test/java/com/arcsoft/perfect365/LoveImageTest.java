/*
 * Covers My Favorites: the editor's love button keeps looks in MakeupApp.loveData, and My
 * Favorites lists them in a grid whose thumbnails ShadowGLRenderer counts. A touch on a cell opens
 * the review screen for that look. There Share starts the chooser for a result. shareEntry hands
 * the chosen entry's result code back by hand and returns the screen the review then starts. Both
 * tests reach My Favorites through home's Me tab after Launch.backHome brings home back.
 */
package com.arcsoft.perfect365;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.arcsoft.oilpainting.OilPaintActivity;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.widget.GirdTouchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The shadow renderer is pulled from the grid below, and its drawn count tells how many thumbnails
 * were painted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGLRenderer.class)
public class LoveImageTest {

	/** Two looks kept from the editor show as thumbnails in My Favorites; a tap opens one, which can be taken off. */
	@Test
	public void aLookKeptAsFavoriteIsListedAndCanBeTakenOff() throws Exception {
		MainActivity home = Launch.home();
		GridView samples = (GridView) home.findViewById(R.id.sampleimag_grid);
		samples.performItemClick(samples.getChildAt(0), 0, 0);
		Template editor = Launch.open(Launch.nextScreen(home, 1000), Template.class);
		// Later counts are taken relative to this, so looks already kept don't upset them.
		int before = MakeupApp.loveData.getLoveImgSize();

		editor.findViewById(R.id.loveBtn).performClick();
		// The first tap keeps the look and shows the added toast; the second keeps another, for
		// two in all.
		assertEquals(editor.getString(R.string.dialog_perfect365_addFavorite_image), ShadowToast.getTextOfLatestToast());
		editor.findViewById(R.id.loveBtn).performClick();
		assertEquals(before + 2, MakeupApp.loveData.getLoveImgSize());
		// a new start of the app reads them back
		((MakeupApp) editor.getApplication()).initMakeupData();

		LoveImage favorites = Launch.open(Launch.fromMe(Launch.backHome(), R.id.me_favorites), LoveImage.class);
		GirdTouchView grid = (GirdTouchView) favorites.findViewById(R.id.loveimg_grid);
		ShadowLooper.idleMainLooper();
		assertEquals("a thumbnail in each cell", 2, ((ShadowGLRenderer) Shadow.extract(grid)).drawn);

		// a tap on the right cell opens the newer look
		long now = SystemClock.uptimeMillis();
		// Three quarters across the width and half a row below the padding is the right cell of
		// the first row; on a 720 px grid, x is 540.
		float x = grid.getWidth() * 3 / 4f, y = grid.getPaddingTop() + grid.getItemHeight() / 2;
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent review = shadowOf(favorites).getNextStartedActivityForResult().intent;
		// The newer of the two looks kept has index before + 1, so this is the right cell's look.
		assertEquals(before + 1, review.getIntExtra(MakeupApp.loveNumberKey, -1));
		NewReviewloveimage look = Launch.open(review, NewReviewloveimage.class);
		ImageView picture = (ImageView) look.findViewById(R.id.review_love_picture);
		assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

		look.findViewById(R.id.review_love_button).performClick();
		look.finish();
		// Taken off the newer look, so one of the two kept remains.
		assertEquals(before + 1, MakeupApp.loveData.getLoveImgSize());
	}

	/** A whitened look kept, then opened from My Favorites: Share's Save writes it to the gallery folder, its Effects paints it. */
	@Test
	public void aFavouritesShareSavesItAndOpensThePaintingScreenOnIt() throws Exception {
		Template editor = TemplateTest.openEditor();
		Bitmap photo = editor.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
		editor.findViewById(R.id.tab_skin).performClick();
		editor.findViewById(R.id.skin_meibai).performClick();
		TemplateTest.waitUntilIdle(editor);
		// Only the rect's first four values are kept, as a copy, for comparing pictures and extras
		// later.
		int[] face = Arrays.copyOf(MakeupApp.imageData.getFaceRectArray(), 4);
		editor.findViewById(R.id.loveBtn).performClick();

		LoveImage favorites = Launch.open(Launch.fromMe(Launch.backHome(), R.id.me_favorites), LoveImage.class);
		GirdTouchView grid = (GirdTouchView) favorites.findViewById(R.id.loveimg_grid);
		ShadowLooper.idleMainLooper();
		long now = SystemClock.uptimeMillis();
		// A quarter across is the first row's left cell.
		float x = grid.getWidth() / 4f, y = grid.getPaddingTop() + grid.getItemHeight() / 2;
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		NewReviewloveimage look = Launch.open(shadowOf(favorites).getNextStartedActivityForResult().intent, NewReviewloveimage.class);

		shareEntry(look, 100);
		// The save runs while the looper turns; its toast ends with the file's name, and the text
		// from its first slash on is the path.
		Launch.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(".jpg"));
		String saved = ShadowToast.getTextOfLatestToast().toString();
		assertTrue(saved, saved.contains(MakeupApp.sdcardPath + "/DCIM/Camera/Perfect365/"));
		Bitmap picture = BitmapFactory.decodeFile(saved.substring(saved.indexOf('/')));
		// The saved file must lie nearer the whitened look than the plain photo within the face's
		// rect.
		assertTrue("the look is saved", TemplateTest.distance(picture, look.picture, face) < TemplateTest.distance(picture, photo, face));

		Intent effects = shareEntry(look, 101);
		OilPaintActivity paint = Launch.open(effects, OilPaintActivity.class);
		assertFalse("the painting screen stays", paint.isFinishing());
		Bitmap painted = BitmapFactory.decodeFile(effects.getStringExtra("imagePath"));
		assertTrue("on the look", TemplateTest.distance(painted, look.picture, face) < TemplateTest.distance(painted, photo, face));
		// The painting screen gets the same face rect as the one kept at the start.
		assertArrayEquals("with its face", face, Arrays.copyOf(effects.getIntArrayExtra("faceRect"), 4));
	}

	/** Share on the favourite, one of the chooser's own entries tapped, and the screen that the favourite opens on its result. */
	static Intent shareEntry(NewReviewloveimage look, int tag) {
		Launch.tap(look.findViewById(R.id.review_love_share));
		// The review screen starts the chooser for a result, so that result must reach it through
		// receiveResult below.
		ShadowActivity.IntentForResult open = shadowOf(look).getNextStartedActivityForResult();
		ShareChooseActivity share = Launch.open(open.intent, ShareChooseActivity.class);
		// Entries are found by tag within the chooser's own list: 100 is Save and 101 is Effects
		// in the test above.
		share.findViewById(R.id.more_LinearLayout).findViewWithTag(tag).performClick();
		assertTrue(share.isFinishing());
		// The chooser's result code is delivered by hand, then the looper runs, so the review
		// screen can act on it and start its next screen.
		shadowOf(look).receiveResult(open.intent, shadowOf(share).getResultCode(), null);
		ShadowLooper.idleMainLooper();
		return shadowOf(look).getNextStartedActivity();
	}
}
