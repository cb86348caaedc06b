/*
 * Follows one hair style from download to hiding. The test goes from home's sample grid into the
 * editor, then through the hair bar's last entry to DownloadHairsActivity, which lists two hairs.
 * It downloads the first, handing each started service intent to DownloadManageService by hand,
 * and then toggles that hair hidden. Along the way it checks where the list sits against the
 * guide, that the reward countdown draws dark pixels, and that its seconds fit inside the screen.
 * hasHair searches the app's hair data for an id, and row lays the list out at a fixed 480x800
 * before returning a row.
 */
package com.arcsoft.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.arcsoft.multhreaddownloader.DownloadManageService;
import com.arcsoft.perfect365.DownloadHairsActivity;
import com.arcsoft.perfect365.DownloadStylesActivityTest;
import com.arcsoft.perfect365.Launch;
import com.arcsoft.perfect365.MainActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Template;
import com.arcsoft.perfect365makeupData.HairItem;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HairStyleAdapterTest {

	/**
	 * The editor's hair bar ends in more hairs, which lists the server's hairs under the first
	 * visit's guide; one downloads its four files, shows, and hides on a tap.
	 */
	@Test
	public void aDownloadedHairIsAddedAndCanBeHidden() throws Exception {
		// a mounted card, which the list asks for
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity home = Launch.home();
		GridView samples = (GridView) home.findViewById(R.id.sampleimag_grid);
		samples.performItemClick(samples.getChildAt(0), 0, 0);
		Template editor = Robolectric.buildActivity(Template.class, Launch.nextScreen(home, 1000)).setup().get();
		editor.findViewById(R.id.tab_hair).performClick();
		ViewGroup bar = (ViewGroup) editor.findViewById(R.id.hair_item_layout);
		// The bar's last child is the entry that should start DownloadHairsActivity.
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		Intent more = shadowOf(editor).getNextStartedActivity();
		assertEquals(DownloadHairsActivity.class.getName(), more.getComponent().getClassName());
		DownloadHairsActivity hairs = Robolectric.buildActivity(DownloadHairsActivity.class, more).setup().get();
		ListView rows = (ListView) hairs.refreshListView.getRefreshableView();
		// The adapter may not be set when setup returns, so the test waits until it is.
		Launch.await(() -> rows.getAdapter() != null);

		assertEquals(2, rows.getAdapter().getCount());
		Launch.await(() -> rows.getChildCount() >= 2);
		DownloadStylesActivityTest.readsUnderTheGuide(rows, (View) hairs.findViewById(R.id.pull_refresh_image).getParent());
		// the reward countdown in the action bar reads its word, and its seconds end clear of the screen's edge
		View reward = hairs.findViewById(R.id.kiip_animation), seconds = hairs.findViewById(R.id.kiip_text);
		// Draws the reward view into a bitmap of its size and counts as ink every pixel whose red
		// and green are both below 100; more than 20 such pixels means the word was drawn.
		Bitmap shown = Bitmap.createBitmap(reward.getWidth(), reward.getHeight(), Bitmap.Config.ARGB_8888);
		reward.draw(new Canvas(shown));
		int ink = 0;
		for (int y = 0; y < shown.getHeight(); y++)
			for (int x = 0; x < shown.getWidth(); x++)
				ink += Color.red(shown.getPixel(x, y)) < 100 && Color.green(shown.getPixel(x, y)) < 100 ? 1 : 0;
		assertTrue("the reward reads its word", ink > 20);
		// The seconds view's left edge in the window plus its width plus a 4 dp margin (4 ×
		// density pixels) must not pass the decor view's width.
		int[] at = new int[2];
		seconds.getLocationInWindow(at);
		assertTrue("the seconds show whole", at[0] + seconds.getWidth() + 4 * hairs.getResources().getDisplayMetrics().density
				<= hairs.getWindow().getDecorView().getWidth());
		// Hair 41 is not yet recorded as downloaded, so the later true comes from this download.
		assertFalse(HairStyleAdapter.isHairDownloaded("41"));
		row(rows, 0).findViewById(R.id.download_style_item_download_btn).performClick();
		// Right after the tap and before any file arrives, the row shows its progress bar.
		assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.download_styles_item_download_probar).getVisibility());
		// the system creates the download service once and hands it each file the row asked for
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<DownloadManageService> service = Robolectric.buildService(DownloadManageService.class).create();
		// Robolectric only records started services, so this loop feeds each recorded intent,
		// until none are left, to one created service through startCommand.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;)
			service.withIntent(started).startCommand(0, 1);
		Launch.await(() -> row(rows, 0).findViewById(R.id.show_txt).getVisibility() == View.VISIBLE);

		assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.show_txt).getVisibility());
		assertTrue(HairStyleAdapter.isHairDownloaded("41"));
		assertTrue(hasHair(41));
		// The second row still offers its download, so only the tapped hair changed.
		assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.download_style_item_download_btn).getVisibility());

		row(rows, 0).findViewById(R.id.download_style_item_show_hide).performClick();
		assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.hide_txt).getVisibility());
		// After the hide tap, the stored setting reads hair 41 as not shown.
		assertFalse(AppPreferences.isEngineHairstyleShown(app, "41"));
	}

	/**
	 * Walks MakeupApp.helperData's items and returns true at the first item with that id, false if
	 * none has it.
	 */
	static boolean hasHair(int id) {
		for (HairItem item : MakeupApp.helperData.getItems())
			if (item.getId() == id)
				return true;
		return false;
	}

	/** Lays the list out as the screen does and returns its row at that position. */
	static View row(ListView rows, int position) {
		// Measuring at exactly 480 by 800 and laying out at that size makes the ListView create
		// its visible rows; a missing position fails the test rather than returning null.
		rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 480, 800);
		if (position >= rows.getChildCount())
			fail("no row " + position);
		return rows.getChildAt(position);
	}
}
