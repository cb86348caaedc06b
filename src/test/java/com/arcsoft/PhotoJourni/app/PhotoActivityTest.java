package com.arcsoft.PhotoJourni.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.mirror.CameraActivityTest;
import com.arcsoft.mirror.common.MediaStoreWriter;
import com.arcsoft.perfect365.MainActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.ShadowCameraProfile.class)
public class PhotoActivityTest {
	File folder;

	@Before
	public void setUp() throws Exception {
		// The native graphics of the test runtime set up their buffer classes on first use, which
		// fails on a loader thread: used once here on the main thread, the grid's loaders find them.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocateDirect(64));
	}

	/** Two photos in the camera's folder and one in another, in the device's media store. */
	void addPhotos() throws Exception {
		MediaStoreFake.install();
		folder = new File(MediaStoreWriter.directory);
		MediaStoreFake.addPhoto(folder, "a.jpg", Color.RED, 1500000000000L);
		MediaStoreFake.addPhoto(folder, "b.jpg", Color.BLUE, 1500000100000L);
		MediaStoreFake.addPhoto(new File(folder.getParentFile(), "Other"), "c.jpg", Color.GREEN, 1500000200000L);
	}

	/** Runs the main looper, with the loading threads in between, until the test holds. */
	static void waitUntil(String what, java.util.concurrent.Callable<Boolean> test) throws Exception {
		for (int i = 0; i < 1200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (test.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("never: " + what);
	}

	/** The colour in the middle of what the screen shows. */
	static int middle(PhotoActivity activity) {
		View root = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		return shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
	}

	static boolean near(int color, int expected) {
		return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
				&& Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
	}

	/** The bar button a person finds by its label, which it shows as a word on its picture. */
	static View button(PhotoActivity activity, String label) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getNewActionBar().findViewsWithText(found, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		assertTrue("no button " + label, !found.isEmpty());
		View button = found.get(0);
		// The word's letters (the app's picture of the word, placed as the button places its
		// picture) are all on the button, white.
		ImageView image = (ImageView) button;
		Drawable word = button.getResources().getDrawable(button.getResources().getIdentifier("bar_word_" + label.toLowerCase(),
				"drawable", button.getContext().getPackageName()), null);
		Bitmap letters = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(letters);
		canvas.translate(button.getPaddingLeft(), button.getPaddingTop());
		canvas.concat(image.getImageMatrix());
		word.setBounds(image.getDrawable().getBounds());
		word.draw(canvas);
		Bitmap shown = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
		button.draw(new Canvas(shown));
		int ink = 0;
		for (int x = 0; x < letters.getWidth(); x++)
			for (int y = 0; y < letters.getHeight(); y++)
				if (letters.getPixel(x, y) == Color.WHITE) {
					assertTrue(label + " shows no word", near(shown.getPixel(x, y), Color.WHITE));
					ink++;
				}
		assertTrue(ink > 20);
		return button;
	}

	/** Whether the screen shows the text with its top left at (x, y), in the size and colour given. */
	static boolean showsText(View root, int x, int y, String text, float size, int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		paint.setColor(color);
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		Bitmap expected = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)), metrics.bottom - metrics.top, Bitmap.Config.ARGB_8888);
		new Canvas(expected).drawText(text, 0, -metrics.top, paint);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		int ink = 0;
		for (int i = 0; i < expected.getWidth(); i++)
			for (int j = 0; j < expected.getHeight(); j++) {
				int alpha = Color.alpha(expected.getPixel(i, j));
				boolean shown = near(shot.getPixel(x + i, y + j), color);
				if (alpha > 230 && !shown || alpha == 0 && shown)
					return false;
				ink += alpha > 230 ? 1 : 0;
			}
		return ink > 0;
	}

	static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, toX, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theMirrorThumbnailOpensItsFolderFullScreenToPageAndShow() throws Exception {
		MainActivity home = FromHome.home();
		addPhotos();
		final PhotoActivity activity = FromHome.browser(home);
		final PhotoViewer browser = (PhotoViewer) activity.getSettings().getTopState();
		// Only the mirror's folder, newest last, opened on the picture just taken.
		assertEquals(3, browser.itemList.items.size());
		assertEquals(2, browser.currentIndex);
		assertEquals(MediaStoreWriter.directory, new File(browser.currentItem.filePath).getParent());

		// Swipes to the right go back to the blue photo, then the red one.
		View screen = activity.findViewById(IdRes.cg);
		swipe(screen, screen.getWidth() * 0.1f, screen.getWidth() * 0.9f);
		assertEquals(1, browser.currentIndex);
		waitUntil("the blue photo shows", () -> near(middle(activity), Color.BLUE));
		swipe(screen, screen.getWidth() * 0.1f, screen.getWidth() * 0.9f);
		assertEquals(0, browser.currentIndex);
		waitUntil("the red photo shows", () -> near(middle(activity), Color.RED));
		// A turn of the phone keeps the viewer on its photo.
		RuntimeEnvironment.setQualifiers("+land");
		FromHome.viewer.configurationChange();
		assertTrue("the viewer stays", FromHome.viewer.get() == activity && activity.getSettings().getTopState() == browser);
		waitUntil("the red photo shows turned", () -> near(middle(activity), Color.RED));

		// A slide show moves on by itself every 3 seconds.
		activity.getMediaStore().setItems(browser.itemList.items);
		Bundle show = new Bundle();
		show.putInt("key_src_type", 110);
		activity.getSettings().startState(PhotoViewer.class, show);
		final PhotoViewer slides = (PhotoViewer) activity.getSettings().getTopState();
		int first = slides.currentIndex;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		waitUntil("the show moves on", () -> slides.currentIndex != first);
	}

	/** The screen is looked at a second on: the frames drawn meanwhile settle the lists. */
	static void settle(View view) {
		View root = view.getRootView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		root.draw(new Canvas(shot));
	}

	static void tap(View view, float x, float y) {
		settle(view);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The colour the screen shows at a point. */
	static int pixel(View root, int x, int y) {
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		return shot.getPixel(x, y);
	}

	@Test
	public void theLauncherEntryOpensTheBrowserUnderATipThatATapBesideItsShapeCloses() throws Exception {
		addPhotos();
		PhotoActivity activity = FromHome.browserStart();
		View screen = activity.getWindow().getDecorView();
		for (int i = 0; i < 3; i++) {
			settle(screen);
		}
		// The first start shows the tip's shape over the middle of the list.
		int x = screen.getWidth() / 2;
		int y = screen.getHeight() / 2;
		assertTrue(near(pixel(screen, x, y), Color.rgb(0xf5, 0x7c, 0x00)));

		// A tap on its clear ground closes it and drops down the list of sources.
		tap(screen, 10, screen.getHeight() - 10);
		assertTrue(activity.folderPopup.isShowing());
		activity.folderPopup.dismiss();
		settle(screen);
		assertTrue(!near(pixel(screen, x, y), Color.rgb(0xf5, 0x7c, 0x00)));
	}

	@Test
	@Config(qualifiers = "w1200dp-h2000dp")
	public void onAScreenLargerThanTheTipsPictureATapPastItLeavesTheTipUp() throws Exception {
		PhotoActivity activity = FromHome.browserStart();
		View screen = activity.getWindow().getDecorView();
		for (int i = 0; i < 3; i++) {
			settle(screen);
		}
		// The tip's picture is 1080 by 1920; this corner lies past it.
		tap(screen, screen.getWidth() - 10, screen.getHeight() - 10);
		assertTrue(near(pixel(screen, screen.getWidth() / 2, screen.getHeight() / 2), Color.rgb(0xf5, 0x7c, 0x00)));
	}

	@Test
	public void theBrowserListsTheMediaStoresPhotosAndOpensOne() throws Exception {
		addPhotos();
		final PhotoActivity activity = FromHome.browserStart();
		waitUntil("the photo list", () -> activity.getSettings().getTopState() instanceof PhotoListScreen);
		final PhotoListScreen list = (PhotoListScreen) activity.getSettings().getTopState();
		waitUntil("all three photos listed", () -> list.currentItems != null && list.currentItems.size() == 3);

		android.graphics.Rect cell = list.primaryGrid.getPager().getItemRect(1);
		tap(activity.findViewById(IdRes.cg), cell.centerX(), cell.centerY());
		waitUntil("the photo opens", () -> activity.getSettings().getTopState() instanceof PhotoViewer);
		PhotoViewer browser = (PhotoViewer) activity.getSettings().getTopState();
		assertEquals(list.currentItems.get(1), browser.currentItem);

		// Its bars, once hidden by themselves, show again on a tap; left with them up, the list
		// opens another photo.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		View screen = activity.findViewById(IdRes.cg);
		tap(screen, screen.getWidth() / 4, screen.getHeight() / 2);
		assertTrue(button(activity, "Share").isShown());
		activity.onBackPressed();
		cell = list.primaryGrid.getPager().getItemRect(2);
		tap(screen, cell.centerX(), cell.centerY());
		waitUntil("the other photo opens", () -> activity.getSettings().getTopState() instanceof PhotoViewer);
		assertEquals(list.currentItems.get(2), ((PhotoViewer) activity.getSettings().getTopState()).currentItem);
	}

	/** The drawer's text for an entry: a row of its list, or the label of one of its buttons. */
	static String label(PhotoActivity activity, int row, int button) {
		if (button != 0)
			return ((TextView) ((ViewGroup) activity.menuLayout.findViewById(button)).getChildAt(0)).getText().toString();
		ListView list = (ListView) activity.menuLayout.findViewById(IdRes.drawerMenuList);
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(IdRes.menuTitle)).getText().toString();
	}

	@Test
	public void theDrawerNamesEachEntryByTheScreenItOpens() throws Exception {
		PhotoActivity activity = FromHome.browserStart();
		activity.findViewById(IdRes.eJ).performClick();
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < 6; i++)
			rows.add(label(activity, i, 0));
		assertEquals("[All, Photos, Videos, Files, Places, Favorites]", rows.toString());
		for (int button : new int[] { IdRes.drawerSettingsButton, IdRes.drawerHelpButton }) {
			SettingActivity opened = FromHome.settings(activity, button);
			assertEquals(label(activity, 0, button), ((TextView) opened.findViewById(IdRes.title_text)).getText().toString());
		}
	}
}
