/*
 * Drives the settings screen, reached from the browser's drawer, on Robolectric. One test fills
 * the image cache, clears it through the page, and checks that four rows each start the expected
 * activity. The other signs in with a bound Dropbox account, reads the account page's cloud rows,
 * unbinds that cloud through a confirm dialog, and starts binding it again. Both tests use helpers
 * from FromHome, PhotoActivityTest and SignedInCloud to build the activities and to run the main
 * looper until a condition holds.
 */
package com.arcsoft.PhotoJourni.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudImageCache;
import com.arcsoft.PhotoJourni.cloud.SignedInCloud;
import com.arcsoft.PhotoJourni.ui.ActionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * Clicks the view with the given id and returns the class name of the activity it started.
	 * getNextStartedActivity takes that intent off Robolectric's queue, so calls made one after
	 * another each see only their own click. A click that starts nothing leaves next null, and
	 * this line then throws NullPointerException.
	 */
	static String opened(SettingActivity activity, int row) {
		activity.findViewById(row).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	@Test
	public void theSettingsClearTheCacheAndOpenLockBackupTransfersAndFeedback() throws Exception {
		// A 64 by 64 bitmap stored under id 7 gives the cache a nonzero size before the page
		// opens, so a later "0.0 B" can only come from clearing it.
		CloudImageCache.getInstance().putLocalBitmap(CacheDatabase.getInstance(), 7,
				Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
		final SettingActivity activity = FromHome.settings(FromHome.browserStart(), IdRes.drawerHelpButton);
		final TextView cacheSize = (TextView) activity.findViewById(IdRes.sync_status_text);
		// The size text starts empty and is filled later, so the test waits for any text before
		// comparing it.
		PhotoActivityTest.waitUntil("the cache size shows", () -> cacheSize.getText().length() > 0);
		assertNotEquals("0.0 B", cacheSize.getText().toString());

		// Clearing the cache empties it and shows the new size.
		activity.findViewById(IdRes.avatar_view).performClick();
		PhotoActivityTest.waitUntil("the cache is empty", () -> "0.0 B".equals(cacheSize.getText().toString()));
		assertEquals(0, CloudImageCache.getInstance().getTotalSize(CacheDatabase.getInstance()));

		assertEquals(AppLockActivity.class.getName(), opened(activity, IdRes.cloud_layout));
		assertEquals(AutoBackupActivity.class.getName(), opened(activity, IdRes.upload_layout));
		assertEquals(TaskManagerActivity.class.getName(), opened(activity, IdRes.sync_layout));
		assertEquals(FeedBackActivity.class.getName(), opened(activity, IdRes.feedback_layout));
	}

	/** The cloud rows of the account page: the icon's row text, its account line and whether it is bound. */
	static String rows(SettingActivity activity) {
		// Each row that has an item_name_text adds its name, then "=" and the account text only
		// when its detail layout is visible, then ";". A bound Dropbox above an unbound Google
		// Drive gives "Dropbox=User dbx-...;Google Drive;". Rows with no name view add nothing.
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < activity.listContainer.getChildCount(); i++) {
			View row = activity.listContainer.getChildAt(i);
			if (row.findViewById(IdRes.item_name_text) != null) {
				TextView account = (TextView) row.findViewById(IdRes.account_name_text);
				rows.append(((TextView) row.findViewById(IdRes.item_name_text)).getText())
						.append(row.findViewById(IdRes.item_detail_layout).getVisibility() == View.VISIBLE ? "=" + account.getText() : "")
						.append(';');
			}
		}
		return rows.toString();
	}

	@Test
	public void theAccountPageListsTheBoundCloudAndUnbindsIt() throws Exception {
		SignedInCloud cloud = SignedInCloud.start();
		final SettingActivity activity = FromHome.settings(FromHome.browserStart(), IdRes.drawerHeader);
		// Waits until at least one row shows an account, that is until the bound cloud has been
		// loaded from the server.
		SignedInCloud.await(() -> rows(activity).contains("="));
		assertTrue("the cloud rows show", activity.listContainer.isShown());
		assertTrue(rows(activity).startsWith("Dropbox=User dbx-"));
		assertTrue(rows(activity).contains(";Google Drive;"));

		// Its arrow asks to unbind it; once confirmed the server forgets it and the row is plain.
		activity.listContainer.getChildAt(0).findViewById(IdRes.item_arrow).performClick();
		// The arrow's click is expected to show an ActionDialog, and pressing its positive button
		// confirms the unbind.
		ActionDialog confirm = (ActionDialog) ShadowDialog.getLatestDialog();
		confirm.onClick(confirm.findViewById(IdRes.positiveButton));
		SignedInCloud.await(() -> rows(activity).startsWith("Dropbox;"));
		assertTrue(rows(activity), rows(activity).startsWith("Dropbox;"));
		assertEquals(0, cloud.server.accounts.get("me@example.com").clouds.size());

		// "Add a cloud account" offers the clouds; choosing Dropbox opens its binding page.
		View add = activity.listContainer.getChildAt(activity.listContainer.getChildCount() - 2);
		// The add row is the second-to-last child of the list.
		assertEquals("Add a cloud account", ((TextView) add.findViewById(IdRes.item_name_text)).getText().toString());
		add.performClick();
		ListView clouds = (ListView) activity.listDialog.findViewById(IdRes.list_container);
		// The first entry of the cloud list dialog is expected to be Dropbox, whose bind page
		// receives "dropbox" as bind_type.
		shadowOf(clouds).performItemClick(0);
		Intent bind = shadowOf(activity).getNextStartedActivity();
		assertEquals(BindThirdActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals("dropbox", bind.getStringExtra("bind_type"));
	}
}
