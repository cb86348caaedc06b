package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.widget.GirdTouchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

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
		int before = MakeupApp.loveData.getLoveImgSize();

		editor.findViewById(R.id.loveBtn).performClick();
		assertEquals(editor.getString(R.string.dialog_perfect365_addFavorite_image), ShadowToast.getTextOfLatestToast());
		editor.findViewById(R.id.loveBtn).performClick();
		assertEquals(before + 2, MakeupApp.loveData.getLoveImgSize());

		LoveImage favorites = Launch.open(Launch.fromMe(Launch.backHome(), R.id.me_favorites), LoveImage.class);
		GirdTouchView grid = (GirdTouchView) favorites.findViewById(R.id.loveimg_grid);
		ShadowLooper.idleMainLooper();
		assertEquals("a thumbnail in each cell", 2, ((ShadowGLRenderer) Shadow.extract(grid)).drawn);

		// a tap on the right cell opens the newer look
		long now = SystemClock.uptimeMillis();
		float x = grid.getWidth() * 3 / 4f, y = grid.getPaddingTop() + grid.getItemHeight() / 2;
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent review = shadowOf(favorites).getNextStartedActivityForResult().intent;
		assertEquals(before + 1, review.getIntExtra(MakeupApp.loveNumberKey, -1));
		NewReviewloveimage look = Launch.open(review, NewReviewloveimage.class);
		ImageView picture = (ImageView) look.findViewById(R.id.review_love_picture);
		assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

		look.findViewById(R.id.review_love_button).performClick();
		look.finish();
		assertEquals(before + 1, MakeupApp.loveData.getLoveImgSize());
	}
}
