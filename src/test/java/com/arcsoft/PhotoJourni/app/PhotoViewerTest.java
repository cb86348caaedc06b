/*
 * Robolectric tests of the photo viewer that the browser opens from the home activity. Each test
 * starts from the home activity built in setUp, with a fake media store that holds one red a.jpg
 * in the writer's directory. The tests find the viewer as the top state, act through its labelled
 * buttons and wait on files, store counts and pixels. Two recursive helpers search the view tree,
 * one for a view of a class and one for a text.
 */
package com.arcsoft.PhotoJourni.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.ui.ActionDialog;
import com.arcsoft.PhotoJourni.ui.InfoListView;
import com.arcsoft.mirror.CameraActivityTest;
import com.arcsoft.mirror.common.MediaStoreWriter;
import com.arcsoft.perfect365.MainActivity;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The camera-profile shadow from the camera tests stands in for the platform class in every test
 * here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.ShadowCameraProfile.class)
public class PhotoViewerTest {
	/**
	 * Built in setUp before the fake store is installed; each test opens the browser from it.
	 */
	MainActivity home;

	@Before
	public void setUp() throws Exception {
		// A 4x4 ARGB_8888 bitmap holds 4*4*4 = 64 bytes, so the direct buffer is exactly the size
		// copyPixelsToBuffer needs; a smaller one would make it throw.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocateDirect(64));
		home = FromHome.home();
		MediaStoreFake.install();
		MediaStoreFake.addPhoto(new File(MediaStoreWriter.directory), "a.jpg", Color.RED, 1500000000000L);
	}

	/**
	 * Depth-first and pre-order: the view itself is checked before its children, and children in
	 * index order, so the first match in that order wins; null if none matches.
	 */
	static <T extends View> T find(View view, Class<T> kind) {
		if (kind.isInstance(view)) {
			return kind.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), kind);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void thePhotoShownIsSharedDeletedAndTheNextDetailed() throws Exception {
		final PhotoActivity activity = FromHome.browser(home);
		final PhotoViewer browser = (PhotoViewer) activity.getSettings().getTopState();
		final PhotoItem shown = browser.currentItem;
		assertEquals(MediaStoreWriter.directory, new File(shown.filePath).getParent());

		// Share hands the photo's media store entry to the apps that take images.
		PhotoActivityTest.button(activity, "Share").performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		// The stream must be the content URI of the shown photo's own store entry, not a file
		// path.
		assertEquals(Uri.parse("content://media/external/images/media/2"), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// Delete asks first, then removes the file and its entry; the other photo is left.
		PhotoActivityTest.button(activity, "Delete").performClick();
		ActionDialog confirm = (ActionDialog) ShadowDialog.getLatestDialog();
		confirm.onClick(confirm.findViewById(IdRes.positiveButton));
		PhotoActivityTest.waitUntil("the photo is gone", () -> !new File(shown.filePath).exists());
		// A count of 1 leaves only the red a.jpg's entry, which the next wait expects the viewer
		// to show.
		assertEquals(1, MediaStoreFake.count());
		PhotoActivityTest.waitUntil("one photo left", () -> browser.itemList.items.size() == 1);
		// The viewer moves on to the red photo and shows it.
		PhotoActivityTest.waitUntil("the red photo shows", () -> PhotoActivityTest.near(PhotoActivityTest.middle(activity), Color.RED));

		// Details lists the photo's facts over the picture.
		PhotoActivityTest.button(activity, "Details").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// If no InfoListView is in the tree, find returns null and the next line fails with a
		// NullPointerException, not an assertion error.
		InfoListView info = find(activity.getWindow().getDecorView(), InfoListView.class);
		assertTrue(info.isShown());
		java.util.ArrayList<View> name = new java.util.ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the name, ignoring case.
		info.findViewsWithText(name, "a.jpg", View.FIND_VIEWS_WITH_TEXT);
		assertFalse(name.isEmpty());
	}

	/**
	 * Unlike findViewsWithText, the whole text must equal the string exactly, case included; the
	 * search stops at the first match.
	 */
	static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void thePhotoDateReadsInUsEnglishInTheTitle() throws Exception {
		final PhotoActivity activity = FromHome.browser(home);
		PhotoItem shown = ((PhotoViewer) activity.getSettings().getTopState()).currentItem;
		// "Jul 14, 2017", not the language-less "2017 Jul 14".
		String day = new java.text.SimpleDateFormat("MMM d, yyyy", Locale.US).format(new Date(shown.dateAdded));
		assertTrue(shows(activity.getWindow().getDecorView(), day));
	}
}
