package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.LanguageCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadStylesActivityTest {

	@Test
	public void moreStylesListsTheServersStylesByCategory() throws Exception {
		MainActivity home = Launch.home();
		GridView samples = (GridView) home.findViewById(R.id.sampleimag_grid);
		samples.performItemClick(samples.getChildAt(0), 0, 0);
		Template editor = Launch.open(Launch.nextScreen(home, 1000), Template.class);

		// what the style list's "more" button opens
		Intent more = new Intent(editor, DownloadStylesActivity.class).putExtra("category", editor.currentStyleCode);
		DownloadStylesActivity styles = Launch.open(more, DownloadStylesActivity.class);
		for (int i = 0; i < 200 && styles.progressDialog != null && styles.progressDialog.isShowing(); i++) {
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
	}
}
