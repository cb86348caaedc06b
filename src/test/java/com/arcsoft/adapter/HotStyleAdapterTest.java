package com.arcsoft.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.multhreaddownloader.DownloadManageService;
import com.arcsoft.perfect365.DownloadStylesActivity;
import com.arcsoft.perfect365.HotStyleFragment;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.webapi.StyleApi;
import com.arcsoft.webapi.WebApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotStyleAdapterTest {

	/** More styles lists a category's styles; downloading one installs it and its row turns to "show". */
	@Test
	public void aDownloadedStyleIsInstalledAndItsRowShowsIt() throws Exception {
		WebApiServer.start();
		StyleApi.register();
		DownloadStylesActivity styles = Robolectric.buildActivity(DownloadStylesActivity.class).setup().get();
		for (long end = System.currentTimeMillis() + 10000; styles.adapter == null && System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) ((HotStyleFragment) styles.adapter.getItem(0)).refreshListView.getRefreshableView();

		View rose = row(rows, "Rose");
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals(View.VISIBLE, rose.findViewById(R.id.download_style_item_download_btn).getVisibility());
		rose.findViewById(R.id.download_style_item_download_btn).performClick();
		assertEquals(View.VISIBLE, row(rows, "Rose").findViewById(R.id.download_styles_item_download_probar).getVisibility());

		// the system starts the download service for each file the row asked for
		Application app = RuntimeEnvironment.getApplication();
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;)
			Robolectric.buildService(DownloadManageService.class, started).create().startCommand(0, 1);
		for (long end = System.currentTimeMillis() + 10000; row(rows, "Rose").findViewById(R.id.show_txt).getVisibility() != View.VISIBLE
				&& System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.VISIBLE, row(rows, "Rose").findViewById(R.id.show_txt).getVisibility());
		assertTrue(MakeupApp.makeupEngine.getStyleList().containsId(101));
		assertEquals(View.VISIBLE, row(rows, "Coral").findViewById(R.id.download_style_item_download_btn).getVisibility());
	}

	/** Lays the list out as the screen does and returns the row showing that name. */
	static View row(ListView rows, String name) {
		rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 480, 800);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView text = (TextView) rows.getChildAt(i).findViewById(R.id.download_styles_item_name);
			if (text != null && name.contentEquals(text.getText()))
				return rows.getChildAt(i);
		}
		fail("no row " + name);
		return null;
	}
}
