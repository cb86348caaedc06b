package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.multhreaddownloader.DownloadManageService;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.LanguageCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadStylesActivityTest {

	/** The style list's "more" lists the server's styles by category; one downloads and installs. */
	@Test
	public void moreStylesListsTheServersStylesAndInstallsOne() throws Exception {
		Template editor = TemplateTest.openEditor();
		editor.findViewById(R.id.bnmore_template).performClick();
		DownloadStylesActivity styles = Launch.open(shadowOf(editor).getNextStartedActivity(), DownloadStylesActivity.class);
		for (int i = 0; i < 500 && styles.adapter == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}

		File list = new File(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/allStyles_" + LanguageCodes.getLanguageCode() + ".txt");
		assertTrue(list.length() > 0);
		LinearLayout strip = (LinearLayout) styles.findViewById(R.id.category_layout);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++)
			names.add(((TextView) strip.getChildAt(i).findViewById(R.id.category_name)).getText().toString());
		assertEquals(3, names.size());
		assertTrue(names.toString(), names.contains("Everyday"));

		ListView rows = (ListView) ((HotStyleFragment) styles.adapter.getItem(0)).refreshListView.getRefreshableView();
		rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 480, 800);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.download_styles_item_name);
			if (name != null && "Rose".contentEquals(name.getText()))
				rows.getChildAt(i).findViewById(R.id.download_style_item_download_btn).performClick();
		}
		// the system creates the download service once and hands it each file the row asked for
		ServiceController<DownloadManageService> service = Robolectric.buildService(DownloadManageService.class).create();
		for (Intent started; (started = shadowOf(styles.getApplication()).getNextStartedService()) != null;)
			service.withIntent(started).startCommand(0, 1);
		for (int i = 0; i < 500 && !MakeupApp.makeupEngine.getStyleList().containsId(101); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("Rose is installed", MakeupApp.makeupEngine.getStyleList().containsId(101));

		// the server's list, kept now, holds the bundled styles too: the editor opened next lists them and Rose
		assertEquals("[None, Natural, Party, Smoky, Rose, Today, My Style]", TemplateTest.styleNames(TemplateTest.openEditor()).toString());
	}
}
