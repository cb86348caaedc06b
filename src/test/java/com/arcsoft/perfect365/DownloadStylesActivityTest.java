package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowGLRenderer.class)
public class DownloadStylesActivityTest {

	/**
	 * The style list's "more" lists the server's styles by category, under the first visit's guide;
	 * one downloads and installs, and the editor, back, lists and draws it. The style bar's menu
	 * picks Chic, which lists Chic's styles, and "more" then opens on Chic.
	 */
	@Test
	public void moreStylesListsTheServersStylesAndInstallsOne() throws Exception {
		Template editor = TemplateTest.openEditor();
		Bitmap photo = editor.resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
		TextView category = (TextView) editor.findViewById(R.id.style_name);
		assertEquals("Everyday", category.getText().toString());
		DownloadStylesActivity styles = more(editor);
		Launch.await(() -> list(styles).getChildCount() >= 4);
		readsUnderTheGuide(list(styles), styles.findViewById(R.id.pull_refresh_helplayout));

		File list = new File(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/allStyles_" + LanguageCodes.getLanguageCode() + ".txt");
		assertTrue(list.length() > 0);
		LinearLayout strip = (LinearLayout) styles.findViewById(R.id.category_layout);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++)
			names.add(((TextView) strip.getChildAt(i).findViewById(R.id.category_name)).getText().toString());
		assertEquals(3, names.size());
		assertTrue(names.toString(), names.contains("Everyday"));

		download(styles, 0, "Rose", 101);
		// Back closes the guide, then the list, and starts no new home
		styles.onBackPressed();
		styles.onBackPressed();
		assertTrue(styles.isFinishing());
		assertNull(shadowOf(styles).getNextStartedActivity());
		// the server's list, kept now, holds the bundled styles too: the editor, back, lists them and Rose
		editor = TemplateTest.backToEditor();
		assertEquals("[None, Natural, Party, Smoky, Rose, Today, My Style]", TemplateTest.styleNames(editor).toString());
		TemplateTest.tapStyle(editor, "Rose");
		assertFalse("Rose is drawn", photo.sameAs(editor.resultBitmap));

		Launch.tap(category);
		ViewGroup menu = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.hotstyle_menu)).getChildAt(0).findViewById(R.id.listitem_secondlist_list);
		assertEquals("Chic", ((TextView) menu.getChildAt(1).findViewById(R.id.listItemTxt)).getText().toString());
		Launch.tap(menu.getChildAt(1));
		TemplateTest.waitUntilIdle(editor);
		assertEquals("Chic", category.getText().toString());
		assertEquals("[None, Today, My Style]", TemplateTest.styleNames(editor).toString());
		assertEquals("on Chic", 1, ((ViewPager) more(editor).findViewById(R.id.category_viewpager)).getCurrentItem());
	}

	/** The styles screen that the style list's "more" opens, once it has the server's list. */
	static DownloadStylesActivity more(Template editor) throws InterruptedException {
		editor.findViewById(R.id.bnmore_template).performClick();
		DownloadStylesActivity styles = Launch.open(shadowOf(editor).getNextStartedActivity(), DownloadStylesActivity.class);
		Launch.await(() -> styles.adapter != null);
		return styles;
	}

	/** The download button of the style of that name on the page, and the download that it asks for, until the style is installed. */
	static void download(DownloadStylesActivity styles, int page, String name, int id) throws InterruptedException {
		ListView rows = (ListView) ((HotStyleFragment) styles.adapter.getItem(page)).refreshListView.getRefreshableView();
		rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 480, 800);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView label = (TextView) rows.getChildAt(i).findViewById(R.id.download_styles_item_name);
			if (label != null && name.contentEquals(label.getText()))
				rows.getChildAt(i).findViewById(R.id.download_style_item_download_btn).performClick();
		}
		// the system creates the download service once and hands it each file the row asked for
		ServiceController<DownloadManageService> service = Robolectric.buildService(DownloadManageService.class).create();
		for (Intent started; (started = shadowOf(styles.getApplication()).getNextStartedService()) != null;)
			service.withIntent(started).startCommand(0, 1);
		assertTrue(name + " is installed", Launch.await(() -> MakeupApp.makeupEngine.getStyleList().containsId(id)));
	}

	static ListView list(DownloadStylesActivity styles) {
		return styles.adapter == null ? null : (ListView) ((HotStyleFragment) styles.adapter.getItem(0)).refreshListView.getRefreshableView();
	}

	/**
	 * The first visit's guide says what to do, and the rows' Download and Show read whole through
	 * its shade.
	 */
	public static void readsUnderTheGuide(ListView rows, View guide) {
		assertTrue("the guide shows", guide.isShown());
		assertTrue("the guide says something", contrast(guide.findViewById(R.id.pull_refresh_image)) > 300);
		int read = 0;
		for (int i = 0; i < rows.getChildCount(); i++)
			for (int id : new int[] { R.id.download_style_item_download_btn, R.id.show_txt }) {
				TextView action = (TextView) rows.getChildAt(i).findViewById(id);
				if (action == null || !action.isShown())
					continue;
				assertTrue(action.getText() + " reads", contrast(action) > 250);
				assertTrue(action.getText() + " shows whole", action.getLineCount() == 1 && action.getLayout().getEllipsisCount(0) == 0);
				read++;
			}
		assertTrue("rows to read", read > 0);
	}

	/** How far the view's pixels on the screen lie, at most, from the colour that most of them have. */
	static int contrast(View view) {
		View root = view.getRootView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		int[] at = new int[2];
		view.getLocationInWindow(at);
		Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		for (int y = Math.max(at[1], 0); y < Math.min(at[1] + view.getHeight(), screen.getHeight()); y++)
			for (int x = Math.max(at[0], 0); x < Math.min(at[0] + view.getWidth(), screen.getWidth()); x++)
				counts.merge(screen.getPixel(x, y), 1, Integer::sum);
		int ground = Collections.max(counts.entrySet(), Map.Entry.comparingByValue()).getKey(), most = 0;
		for (int colour : counts.keySet())
			most = Math.max(most, Math.abs(Color.red(colour) - Color.red(ground)) + Math.abs(Color.green(colour) - Color.green(ground))
					+ Math.abs(Color.blue(colour) - Color.blue(ground)));
		return most;
	}
}
