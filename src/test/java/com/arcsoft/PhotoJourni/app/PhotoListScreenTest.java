package com.arcsoft.PhotoJourni.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.ui.ActionDialog;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoListScreenTest {

	@Before
	public void setUp() throws Exception {
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocateDirect(64));
		MediaStoreFake.install();
		File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/Camera");
		MediaStoreFake.addPhoto(folder, "a.jpg", Color.RED, 1500000000000L);
		MediaStoreFake.addPhoto(folder, "b.jpg", Color.BLUE, 1500000100000L);
		MediaStoreFake.addPhoto(folder, "c.jpg", Color.GREEN, 1500000200000L);
	}

	static void longPress(View view, Rect cell) {
		PhotoActivityTest.settle(view);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell.centerX(), cell.centerY(), 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, cell.centerX(), cell.centerY(), 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void photosPickedInTheGridAreDeletedTogether() throws Exception {
		final PhotoActivity activity = FromHome.browserStart();
		PhotoActivityTest.waitUntil("the photo list", () -> activity.getSettings().getTopState() instanceof PhotoListScreen);
		final PhotoListScreen list = (PhotoListScreen) activity.getSettings().getTopState();
		PhotoActivityTest.waitUntil("three photos", () -> list.currentItems != null && list.currentItems.size() == 3);
		View screen = activity.findViewById(IdRes.cg);

		// A long press starts picking with that photo; a tap adds another.
		longPress(screen, list.primaryGrid.getPager().getItemRect(0));
		assertTrue(list.primaryGrid.isShowOverlays());
		Rect second = list.primaryGrid.getPager().getItemRect(2);
		PhotoActivityTest.tap(screen, second.centerX(), second.centerY());
		assertEquals(2, list.getSelectedCount());
		final PhotoItem first = list.currentItems.get(0);
		final PhotoItem third = list.currentItems.get(2);

		PhotoActivityTest.button(activity, "Delete").performClick();
		ActionDialog confirm = (ActionDialog) ShadowDialog.getLatestDialog();
		confirm.onClick(confirm.findViewById(IdRes.positiveButton));
		PhotoActivityTest.waitUntil("both files gone", () -> !new File(first.filePath).exists() && !new File(third.filePath).exists());
		assertEquals(1, MediaStoreFake.count());
		PhotoActivityTest.waitUntil("one photo listed", () -> list.currentItems.size() == 1);
		assertFalse(list.primaryGrid.isShowOverlays());
	}
}
