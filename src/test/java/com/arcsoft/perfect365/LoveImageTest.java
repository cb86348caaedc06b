package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.arcsoft.perfect365yi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoveImageTest {

	@Test
	public void aLookKeptAsFavoriteIsListedAndCanBeTakenOff() throws Exception {
		MainActivity home = Launch.home();
		GridView samples = (GridView) home.findViewById(R.id.sampleimag_grid);
		samples.performItemClick(samples.getChildAt(0), 0, 0);
		Template editor = Launch.open(Launch.nextScreen(home, 1000), Template.class);
		int before = MakeupApp.loveData.getLoveImgSize();

		editor.findViewById(R.id.loveBtn).performClick();
		assertEquals(editor.getString(R.string.dialog_perfect365_addFavorite_image), ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, MakeupApp.loveData.getLoveImgSize());

		home = Launch.backHome();
		home.findViewById(R.id.tab_me_layout).performClick();
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.me_favorites).performClick();
		Intent list = shadowOf(home).getNextStartedActivity();
		LoveImage favorites = Launch.open(list, LoveImage.class);
		assertEquals(before + 1, favorites.imageCount);

		// what a tap on the newest picture opens
		Intent review = new Intent(favorites, NewReviewloveimage.class).putExtra(MakeupApp.loveNumberKey, before);
		NewReviewloveimage look = Launch.open(review, NewReviewloveimage.class);
		ImageView picture = (ImageView) look.findViewById(R.id.review_love_picture);
		assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

		look.findViewById(R.id.review_love_button).performClick();
		look.finish();
		assertEquals(before, MakeupApp.loveData.getLoveImgSize());
	}
}
