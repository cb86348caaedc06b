/*
 * Robolectric tests of the backup settings with real native drawing, so that screen pixels and
 * text can be checked. setUp fills a fake media store with one photo in each of two DCIM folders
 * and starts a signed-in cloud fake. newPlan walks from the browser's settings to a saved backup
 * plan. On its way, pickAlbum drives the album picker, checking each album tile's cover colour and
 * two text labels by their pixels before choosing one. The test then edits the plan and removes
 * it.
 */
package com.arcsoft.PhotoJourni.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.DimenRes;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.cloud.SignedInCloud;
import com.arcsoft.PhotoJourni.ui.ActionDialog;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoBackupActivityTest {
	SignedInCloud cloud;

	@Before
	public void setUp() throws Exception {
		// 4 x 4 ARGB_8888 pixels at 4 bytes each are 64 bytes, exactly the buffer's size.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocateDirect(64));
		MediaStoreFake.install();
		File dcim = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
		// Two folders, each with one photo of its own colour and time, make the picker's two
		// albums.
		MediaStoreFake.addPhoto(new File(dcim, "Camera"), "a.jpg", Color.RED, 1500000000000L);
		MediaStoreFake.addPhoto(new File(dcim, "Trips"), "b.jpg", Color.BLUE, 1500000100000L);
		cloud = SignedInCloud.start();
	}

	/** Whether the tile shows the text centred under it at y. */
	static boolean label(View screen, Rect tile, int y, String text, float size, int colour) {
		// The text is measured at the same size it is drawn at, so it can be centred. With a tile
		// 200 wide and text 60 wide, the label starts at tile.left + 70.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		// Rounds a fractional width up to whole pixels.
		int width = (int) Math.ceil(paint.measureText(text));
		return PhotoActivityTest.showsText(screen, tile.left + (tile.width() - width) / 2, y, text, size, colour);
	}

	/** The album picker the backup opens: the chosen folder's id and name come back. */
	static Intent pickAlbum(Intent request, String name) throws Exception {
		final PhotoActivity picker = Robolectric.buildActivity(PhotoActivity.class, request).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Waits until the picker's top state is the album picker holding exactly the two albums.
		PhotoActivityTest.waitUntil("the albums", () -> picker.getSettings().getTopState() instanceof PhotoPickerFragment
				&& ((PhotoPickerFragment) picker.getSettings().getTopState()).checkedItems.size() == 2);
		PhotoPickerFragment albums = (PhotoPickerFragment) picker.getSettings().getTopState();
		// Each album's tile shows its cover photo over its name and count.
		View screen = picker.findViewById(IdRes.cg);
		Resources res = picker.getResources();
		for (int i = 0; i < 2; i++) {
			final Rect tile = albums.gridView.getPager().getItemRect(i);
			// The cover file's first pixel is the colour the tile's centre must come to show.
			final int colour = BitmapFactory.decodeFile(albums.checkedItems.get(i).cover.filePath).getPixel(0, 0);
			PhotoActivityTest.waitUntil("the cover shows", () -> PhotoActivityTest.near(PhotoActivityTest.pixel(screen, tile.centerX(), tile.centerY()), colour));
			// Both label lines are placed from the tile's bottom less the thumbnail inset, the
			// name and the count each at its own offset.
			int below = tile.bottom - (int) res.getDimension(DimenRes.thumb_inset);
			assertTrue(label(screen, tile, below + (int) res.getDimension(DimenRes.album_name_offset), albums.checkedItems.get(i).displayName,
					res.getDimension(DimenRes.album_name_text_size), 0xff333333));
			// The count is the number of files in the cover's folder; with one photo it reads "1
			// files".
			int files = new File(albums.checkedItems.get(i).cover.filePath).getParentFile().list().length;
			assertTrue(label(screen, tile, below + (int) res.getDimension(DimenRes.album_count_offset), files + " files",
					res.getDimension(DimenRes.album_count_text_size), 0xffb8b8b8));
		}
		// Index 0 is chosen only when the first album has the name given; any other name chooses
		// 1.
		int index = name.equals(albums.checkedItems.get(0).displayName) ? 0 : 1;
		Rect cell = albums.gridView.getPager().getItemRect(index);
		PhotoActivityTest.tap(picker.findViewById(IdRes.cg), cell.centerX(), cell.centerY());
		PhotoActivityTest.button(picker, "Done").performClick();
		// Done must finish the picker with RESULT_OK; its result intent goes back to the backup
		// screen as the pick's answer.
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		return shadowOf(picker).getResultIntent();
	}

	/**
	 * From the browser's start: its settings' backup page, a new plan of the album on the
	 * signed-in Dropbox, saved and listed.
	 */
	public static AutoBackupActivity newPlan(String album) throws Exception {
		SettingActivity settings = FromHome.settings(FromHome.browserStart(), IdRes.drawerHelpButton);
		settings.findViewById(IdRes.upload_layout).performClick();
		AutoBackupActivity activity = FromHome.next(settings, AutoBackupActivity.class);
		// No plans exist yet, so the empty panel shows.
		assertEquals(View.VISIBLE, activity.emptyPanel.getVisibility());

		// A new plan: its albums from the picker, then the account.
		activity.findViewById(IdRes.emptyText).performClick();
		activity.findViewById(IdRes.albumPicker).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("album_multi_pick", pick.intent.getAction());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, pickAlbum(pick.intent, album));
		// The chosen album's name shows followed by ";".
		assertEquals(album + ";", activity.albumNameView.getText().toString());

		// The account: the signed-in Dropbox, then save the plan; it is listed.
		activity.findViewById(IdRes.cloudPicker).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Waits until the first account row exists and has finished loading.
		SignedInCloud.await(() -> !activity.bindingItems.isEmpty() && !activity.bindingItems.get(0).loading);
		// getView builds the first row so performItemClick has a view to pass with position 0.
		View row = activity.serviceList.getAdapter().getView(0, null, activity.serviceList);
		activity.serviceList.performItemClick(row, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Choosing the account enables the confirm button.
		assertTrue(activity.confirmButton.isEnabled());
		activity.confirmButton.performClick();
		// Waits until the saved plan is listed as the panel's one child.
		SignedInCloud.await(() -> activity.listPanel.getChildCount() == 1);
		assertEquals(View.VISIBLE, activity.listPanel.getVisibility());
		return activity;
	}

	@Test
	public void aPlanIsCreatedEditedAndRemoved() throws Exception {
		AutoBackupActivity activity = newPlan("Camera");
		View plan = activity.listPanel.getChildAt(0);
		// The listed plan shows the album name without the ";" that the editor showed.
		assertEquals("Camera", ((TextView) plan.findViewById(IdRes.itemAlbums)).getText().toString());

		// Edit it: its albums show; then remove it after confirming.
		plan.findViewById(IdRes.itemSelect).performClick();
		assertEquals("Camera", activity.albumNameView.getText().toString());
		// Back on the edited plan opens a confirmation dialog, and its positive button removes the
		// plan.
		activity.backButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ActionDialog confirm = (ActionDialog) ShadowDialog.getLatestDialog();
		confirm.onClick(confirm.findViewById(IdRes.positiveButton));
		shadowOf(Looper.getMainLooper()).idle();
		// With the only plan gone, the empty panel shows and the list is hidden.
		assertEquals(View.VISIBLE, activity.emptyPanel.getVisibility());
		assertEquals(View.GONE, activity.listPanel.getVisibility());
	}
}
