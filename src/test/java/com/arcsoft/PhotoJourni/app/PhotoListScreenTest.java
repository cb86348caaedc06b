package com.arcsoft.PhotoJourni.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.DimenRes;
import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.SignedInCloud;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.ui.ActionDialog;
import com.arcsoft.PhotoJourni.ui.TimelineGridView;
import com.arcsoft.perfect365yi.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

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
		MediaStoreFake.addPhoto(new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/Camera"), "d.jpg", Color.YELLOW,
				1600000000000L);
		final PhotoActivity activity = FromHome.browserStart();
		PhotoActivityTest.waitUntil("the photo list", () -> activity.getSettings().getTopState() instanceof PhotoListScreen);
		final PhotoListScreen list = (PhotoListScreen) activity.getSettings().getTopState();
		PhotoActivityTest.waitUntil("four photos", () -> list.currentItems != null && list.currentItems.size() == 4);
		View screen = activity.findViewById(IdRes.cg);

		// The later day's only photo goes first, and its day with it.
		longPress(screen, list.primaryGrid.getPager().getItemRect(0));
		PhotoActivityTest.button(activity, "Delete").performClick();
		ActionDialog alone = (ActionDialog) ShadowDialog.getLatestDialog();
		alone.onClick(alone.findViewById(IdRes.positiveButton));
		PhotoActivityTest.waitUntil("three photos listed", () -> list.currentItems.size() == 3);

		// A long press starts picking with that photo; a tap adds another.
		longPress(screen, list.primaryGrid.getPager().getItemRect(0));
		assertTrue(list.primaryGrid.isShowOverlays());
		// And a second: the grid loads no thumbnail for a range of one cell (0..0) but the first time,
		// before the cloud has told the photo's details.
		Rect second = list.primaryGrid.getPager().getItemRect(2);
		PhotoActivityTest.tap(screen, second.centerX(), second.centerY());
		assertEquals(2, list.getSelectedCount());
		final PhotoItem first = list.currentItems.get(0);
		final PhotoItem third = list.currentItems.get(2);

		for (String word : new String[] { "Back", "Menu", "Share", "Edit" })
			PhotoActivityTest.button(activity, word);
		PhotoActivityTest.button(activity, "Delete").performClick();
		ActionDialog confirm = (ActionDialog) ShadowDialog.getLatestDialog();
		confirm.onClick(confirm.findViewById(IdRes.positiveButton));
		PhotoActivityTest.waitUntil("both files gone", () -> !new File(first.filePath).exists() && !new File(third.filePath).exists());
		assertEquals(1, MediaStoreFake.count());
		PhotoActivityTest.waitUntil("one photo listed", () -> list.currentItems.size() == 1);
		assertFalse(list.primaryGrid.isShowOverlays());
		// The grid shows that photo alone.
		assertEquals(list.currentItems, ((TimelineGridView) list.primaryGrid).getVisibleItems());
	}

	@Test
	public void backOnTheDeleteQuestionClosesItAndKeepsThePhoto() throws Exception {
		final PhotoActivity activity = FromHome.browserStart();
		PhotoActivityTest.waitUntil("the photo list", () -> activity.getSettings().getTopState() instanceof PhotoListScreen);
		final PhotoListScreen list = (PhotoListScreen) activity.getSettings().getTopState();
		PhotoActivityTest.waitUntil("three photos", () -> list.currentItems != null && list.currentItems.size() == 3);
		longPress(activity.findViewById(IdRes.cg), list.primaryGrid.getPager().getItemRect(0));
		PhotoActivityTest.button(activity, "Delete").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ActionDialog question = (ActionDialog) ShadowDialog.getLatestDialog();
		View window = question.getWindow().getDecorView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(question.isShowing());
		assertTrue(new File(list.currentItems.get(0).filePath).exists());
	}

	/** Whether the day header above the cell shows the month, day and count, as a person reads them. */
	static boolean header(PhotoActivity activity, PhotoListScreen list, int cell, String month, String day, String count) {
		Resources res = activity.getResources();
		Rect at = list.primaryGrid.getPager().getItemRect(cell);
		int left = at.left + (int) res.getDimension(DimenRes.header_date_left);
		int top = at.top - (int) res.getDimension(DimenRes.header_offset);
		int countLeft = at.left + res.getDrawable(DrawableRes.photo_badge, null).getIntrinsicWidth()
				+ (int) res.getDimension(DimenRes.header_count_left);
		View screen = activity.getWindow().getDecorView();
		return PhotoActivityTest.showsText(screen, left, top + (int) res.getDimension(DimenRes.header_month_top), month,
				res.getDimension(DimenRes.text_size), 0xff262626)
				&& PhotoActivityTest.showsText(screen, left, top + (int) res.getDimension(DimenRes.header_day_top), day,
						res.getDimension(DimenRes.small_text_size), 0xff666666)
				&& PhotoActivityTest.showsText(screen, countLeft, top + (int) res.getDimension(DimenRes.header_count_top), count,
						res.getDimension(DimenRes.text_size), 0xff8c8c8c);
	}

	@Test
	public void photosOfTwoDaysShowUnderTheirDatedHeadersInTheTimelineAndUnderPhotos() throws Exception {
		MediaStoreFake.addPhoto(new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/Trips"), "d.jpg", Color.YELLOW,
				1600000000000L);
		final PhotoActivity activity = FromHome.browserStart();
		FromHome.pastFirstRun(activity);
		final PhotoListScreen list = (PhotoListScreen) activity.getSettings().getTopState();
		PhotoActivityTest.waitUntil("four photos", () -> list.currentItems != null && list.currentItems.size() == 4);

		// The cells show the photos themselves, with no empty page over them, in a group for each
		// day under a header that names its month, day and count of photos.
		final View screen = activity.getWindow().getDecorView();
		for (int i = 0; i < 2; i++) {
			final Rect cell = list.primaryGrid.getPager().getItemRect(i);
			final int colour = BitmapFactory.decodeFile(((TimelineGridView) list.primaryGrid).getVisibleItems().get(i).filePath).getPixel(0, 0);
			PhotoActivityTest.waitUntil("the photo shows", () -> PhotoActivityTest.near(PhotoActivityTest.pixel(screen, cell.centerX(), cell.centerY()), colour));
		}
		assertEquals(2, list.folderList.size());
		assertTrue(header(activity, list, 0, "Sep", "13", "1 photo"));
		assertTrue(header(activity, list, 1, "Jul", "14", "3 photos"));

		// The drawer's photos entry groups them the same way.
		activity.findViewById(IdRes.eJ).performClick();
		shadowOf((ListView) activity.menuLayout.findViewById(IdRes.drawerMenuList)).performItemClick(1);
		PhotoActivityTest.waitUntil("the photos", () -> activity.getSettings().getTopState() != list
				&& ((PhotoListScreen) activity.getSettings().getTopState()).currentItems.size() == 4);
		PhotoListScreen photos = (PhotoListScreen) activity.getSettings().getTopState();
		assertEquals(202, photos.sourceType);
		assertEquals(2, photos.folderList.size());
		// and its All brings the timeline back
		activity.findViewById(IdRes.eJ).performClick();
		shadowOf((ListView) activity.menuLayout.findViewById(IdRes.drawerMenuList)).performItemClick(0);
		PhotoActivityTest.waitUntil("the timeline", () -> ((PhotoListScreen) activity.getSettings().getTopState()).sourceType == 201);
	}

	static TaskItem uploadRow(TaskManagerActivity transfers) {
		for (TaskItem row : transfers.listItems) {
			if (row.cloudInfo != null && row.cloudInfo.type.equals("upload")) {
				return row;
			}
		}
		return null;
	}

	/**
	 * The cell of a list that shows the named photo, read as the screen reads it when it draws:
	 * under the renderer's lock, so that no loader thread changes the rows meanwhile.
	 */
	static Rect cell(PhotoActivity activity, PhotoListScreen list, String name) {
		activity.getGlRenderer().lock();
		try {
			ArrayList<PhotoItem> shown = ((TimelineGridView) list.primaryGrid).getVisibleItems();
			for (int i = 0; i < shown.size(); i++)
				if (name.equals(shown.get(i).displayName))
					return list.primaryGrid.getPager().getItemRect(i);
			return null;
		} catch (IndexOutOfBoundsException notYetLaidOut) {
			return null;
		} finally {
			activity.getGlRenderer().unlock();
		}
	}

	/** Opens the named one of the browser's sources, such as the Dropbox account. */
	static PhotoListScreen source(final PhotoActivity activity, String name) {
		activity.findViewById(IdRes.eN).performClick();
		SignedInCloud.await(() -> activity.folderPopup.getContentView().findViewById(IdRes.cA) != null);
		ListView sources = (ListView) activity.folderPopup.getContentView().findViewById(IdRes.cA);
		for (int row = 0; row < sources.getCount(); row++) {
			if (name.equals(((TextView) sources.getAdapter().getView(row, null, sources).findViewById(IdRes.source_title)).getText().toString())) {
				shadowOf(sources).performItemClick(row);
			}
		}
		return (PhotoListScreen) activity.getSettings().getTopState();
	}

	/** Waits until the list shows each photo itself in its cell, measured against the photo's colour. */
	static void showsEach(final PhotoActivity activity, final PhotoListScreen list, PhotoItem... photos) {
		final View screen = activity.findViewById(IdRes.cg);
		for (final PhotoItem sent : photos) {
			final int colour = BitmapFactory.decodeFile(sent.filePath).getPixel(0, 0);
			BooleanSupplier shows = () -> {
				Rect shown = cell(activity, list, sent.displayName);
				return shown != null && PhotoActivityTest.near(PhotoActivityTest.pixel(screen, shown.centerX(), shown.centerY()), colour);
			};
			SignedInCloud.await(shows);
			assertTrue(sent.displayName, shows.getAsBoolean());
		}
	}

	/** Picks the photos of the given cells and sends them to the bound Dropbox from Share. */
	static void upload(PhotoActivity activity, final PhotoListScreen list, final SignedInCloud cloud, int... cells) throws Exception {
		View screen = activity.findViewById(IdRes.cg);
		longPress(screen, list.primaryGrid.getPager().getItemRect(cells[0]));
		for (int i = 1; i < cells.length; i++) {
			Rect next = list.primaryGrid.getPager().getItemRect(cells[i]);
			PhotoActivityTest.tap(screen, next.centerX(), next.centerY());
		}
		PhotoActivityTest.button(activity, "Share").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((LinearLayout) activity.findViewById(IdRes.account_rows)).getChildAt(0).performClick();
		ArrayList<View> here = new ArrayList<View>();
		activity.getNewActionBar().findViewsWithText(here, activity.getString(StringRes.actionTextLabel), View.FIND_VIEWS_WITH_TEXT);
		here.get(0).performClick();
		for (final int cell : cells) {
			final PhotoItem photo = list.currentItems.get(cell);
			SignedInCloud.await(() -> cloud.storage().files.containsKey("/" + photo.displayName));
			assertTrue(photo.displayName, cloud.storage().files.containsKey("/" + photo.displayName));
			assertArrayEquals(photo.displayName, Files.readAllBytes(new File(photo.filePath).toPath()),
					cloud.storage().files.get("/" + photo.displayName).data);
		}
		SignedInCloud.await(() -> TaskTable.getInstance().getUnfinishedTasks(CacheDatabase.getInstance()).isEmpty());
		activity.onBackPressed();
	}

	/** The browser on the phone's four photos, past its first run. */
	static PhotoListScreen fourPhotos(PhotoActivity activity) throws Exception {
		FromHome.pastFirstRun(activity);
		final PhotoListScreen list = (PhotoListScreen) activity.getSettings().getTopState();
		PhotoActivityTest.waitUntil("four photos", () -> list.currentItems != null && list.currentItems.size() == 4);
		return list;
	}

	/**
	 * Photos sent from Share on separate visits, one, then two more, then one more, each reach the
	 * bound Dropbox byte for byte; the Dropbox list opened after each names its source and counts
	 * and shows every photo sent so far, each in a cell of its own.
	 */
	@Test
	public void photosSentToDropboxOnSeparateVisitsToShareEachShowInTheirOwnCell() throws Exception {
		MediaStoreFake.addPhoto(new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/Camera"), "d.jpg", Color.YELLOW,
				1500000300000L);
		SignedInCloud cloud = SignedInCloud.start();
		PhotoActivity activity = FromHome.browserStart();
		PhotoListScreen list = fourPhotos(activity);
		ArrayList<PhotoItem> own = new ArrayList<PhotoItem>(list.currentItems);
		final TextView title = (TextView) activity.findViewById(R.id.titlebar_title);
		TextView name = (TextView) activity.findViewById(IdRes.eI);
		int sent = 0;
		for (int[] visit : new int[][] { { 0 }, { 1, 2 }, { 3 } }) {
			upload(activity, list, cloud, visit);
			sent += visit.length;
			final PhotoListScreen dropbox = source(activity, "Dropbox");
			final String count = sent == 1 ? " (1 photo)" : " (" + sent + " photos)";
			SignedInCloud.await(() -> title.getText().toString().equals(count));
			assertEquals(count, title.getText().toString());
			// the count follows the source's name, and each cell shows its own photo
			assertEquals("Dropbox", name.getText().toString());
			assertTrue(name.getRight() + " <= " + title.getLeft(), name.getRight() <= title.getLeft());
			showsEach(activity, dropbox, own.subList(0, sent).toArray(new PhotoItem[0]));
			activity.getGlRenderer().lock();
			try {
				ArrayList<String> cells = new ArrayList<String>();
				for (PhotoItem shown : ((TimelineGridView) dropbox.primaryGrid).getVisibleItems())
					cells.add(shown.displayName);
				assertEquals(cells.toString(), sent, cells.size());
			} finally {
				activity.getGlRenderer().unlock();
			}
			list = source(activity, "Local");
			final PhotoListScreen phone = list;
			PhotoActivityTest.waitUntil("four photos", () -> phone.currentItems != null && phone.currentItems.size() == 4);
		}
	}

	@Test
	public void aPickedPhotoGoesUpToTheBoundDropboxShowsInTheTransfersAndComesBackDown() throws Exception {
		SignedInCloud cloud = SignedInCloud.start();
		final PhotoActivity activity = FromHome.browserStart();
		FromHome.pastFirstRun(activity);
		final PhotoListScreen list = (PhotoListScreen) activity.getSettings().getTopState();
		PhotoActivityTest.waitUntil("three photos", () -> list.currentItems != null && list.currentItems.size() == 3);
		final View screen = activity.findViewById(IdRes.cg);
		longPress(screen, list.primaryGrid.getPager().getItemRect(0));
		// And a second: the grid loads no thumbnail for a range of one cell (0..0) but the first time,
		// before the cloud has told the photo's details.
		Rect second = list.primaryGrid.getPager().getItemRect(2);
		PhotoActivityTest.tap(screen, second.centerX(), second.centerY());
		final PhotoItem photo = list.currentItems.get(0);
		final PhotoItem other = list.currentItems.get(2);
		PhotoActivityTest.button(activity, "Share").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PhotoActivityTest.button(activity, "Accounts");
		assertEquals("Share from This phone", ((TextView) activity.findViewById(IdRes.share_header)).getText().toString());

		// The share screen offers the bound Dropbox account; its folders open, then "upload here".
		View dropbox = ((LinearLayout) activity.findViewById(IdRes.account_rows)).getChildAt(0);
		assertTrue(dropbox.isShown());
		assertEquals("Dropbox", ((TextView) dropbox.findViewById(IdRes.account_label)).getText().toString());
		dropbox.performClick();
		assertTrue(activity.findViewById(IdRes.folder_picker).isShown());
		ArrayList<View> here = new ArrayList<View>();
		activity.getNewActionBar().findViewsWithText(here, activity.getString(StringRes.actionTextLabel), View.FIND_VIEWS_WITH_TEXT);

		// The transfers page, opened while the cloud has not answered yet, lists the upload; it
		// shows as done when the photo is there.
		final TaskManagerActivity transfers;
		synchronized (cloud.storage()) {
			here.get(0).performClick();
			for (int i = 0; i < 3000 && TaskTable.getInstance().getUnfinishedTasks(CacheDatabase.getInstance()).isEmpty(); i++) {
				Thread.sleep(20);
			}
			SettingActivity settings = FromHome.settings(activity, IdRes.drawerHelpButton);
			settings.findViewById(IdRes.sync_layout).performClick();
			transfers = FromHome.next(settings, TaskManagerActivity.class);
			assertEquals(4, uploadRow(transfers).type);
		}
		SignedInCloud.await(() -> cloud.storage().files.containsKey("/" + photo.displayName) && cloud.storage().files.containsKey("/" + other.displayName));
		assertArrayEquals(Files.readAllBytes(new File(photo.filePath).toPath()), cloud.storage().files.get("/" + photo.displayName).data);
		SignedInCloud.await(() -> uploadRow(transfers).type == 7);
		assertEquals(7, uploadRow(transfers).type);

		// Back in the browser, the Dropbox account among the sources lists the photo; opened, its
		// download button saves it to the browser's folder, byte for byte.
		activity.onBackPressed();
		final PhotoListScreen cloudList = source(activity, "Dropbox");
		assertEquals(301, cloudList.sourceType);
		// It shows both photos themselves, from the thumbnails the cloud holds.
		showsEach(activity, cloudList, other, photo);
		Rect cell = cell(activity, cloudList, photo.displayName);
		PhotoActivityTest.tap(screen, cell.centerX(), cell.centerY());
		final PhotoViewer viewer = (PhotoViewer) activity.getSettings().getTopState();
		PhotoActivityTest.waitUntil("the tapped photo opens", () -> viewer.currentItem != null);
		assertEquals(photo.displayName, viewer.currentItem.displayName);
		// Once the photo is down, the viewer draws it with no loading bar left over it.
		final int colour = BitmapFactory.decodeFile(photo.filePath).getPixel(0, 0);
		PhotoActivityTest.waitUntil("the cloud photo shows", () -> PhotoActivityTest.near(PhotoActivityTest.middle(activity), colour));
		// Its bars, hidden by themselves, show again on a tap; the list left with them up opens it again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		PhotoActivityTest.tap(screen, screen.getWidth() / 4, screen.getHeight() / 2);
		PhotoActivityTest.button(activity, "Download").performClick();
		final File back = new File(MediaUtils.photoFolder, photo.displayName);
		SignedInCloud.await(() -> back.length() == new File(photo.filePath).length());
		assertArrayEquals(Files.readAllBytes(new File(photo.filePath).toPath()), Files.readAllBytes(back.toPath()));
		// Opened again, the photo it has fetched shows with no loading bar, also when the pager's
		// loads wait in the pool (one task holds each of its four threads) until the news that the
		// photo is down has cancelled them and asked again: the cancelled ones report first.
		activity.onBackPressed();
		final CountDownLatch held = new CountDownLatch(1);
		for (int i = 0; i < 4; i++) {
			activity.getTracker().submit(job -> {
				try {
					held.await();
				} catch (InterruptedException e) {
				}
				return null;
			}, null);
		}
		PhotoActivityTest.tap(screen, cell.centerX(), cell.centerY());
		final PhotoViewer again = (PhotoViewer) activity.getSettings().getTopState();
		PhotoActivityTest.waitUntil("the news that the photo is down", () -> again.cloudFetched);
		held.countDown();
		PhotoActivityTest.waitUntil("the fetched photo shows again",
				() -> again.currentItem != null && PhotoActivityTest.near(PhotoActivityTest.middle(activity), colour));
	}
}
