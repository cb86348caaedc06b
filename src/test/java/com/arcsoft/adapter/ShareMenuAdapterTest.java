/*
 * Builds a ShareMenuAdapter from SharePopup's arrays of titles, icons, unset flags and unset
 * icons, and checks that the list has one row per title. For positions 0, 1 and 4 it checks each
 * row's label and the drawable resource behind its icon: position 1 shows its unset icon and the
 * other two show their own.
 */
package com.arcsoft.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.widget.SharePopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareMenuAdapterTest {

	/** The share list shows every entry with its label; an unset entry shows its unset icon, the rest their own. */
	@Test
	public void entriesShowLabelsAndUnsetIcons() {
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		ShareMenuAdapter adapter = new ShareMenuAdapter(list.getContext(), SharePopup.titlesAll, SharePopup.iconsAll,
				SharePopup.allUnsetFlags, SharePopup.iconsAllUnset);
		list.setAdapter(adapter);
		assertEquals(SharePopup.titlesAll.length, list.getCount());

		// shown[i] is the icon expected at positions[i]; getCreatedFromResId gives the resource
		// the drawable was loaded from.
		int[] shown = { R.drawable.share_pop_save, R.drawable.share_pop_facebook_unset, R.drawable.share_pop_instagram };
		int[] positions = { 0, 1, 4 };
		for (int i = 0; i < positions.length; i++) {
			// With no view to recycle, each call inflates a new row.
			View row = adapter.getView(positions[i], null, list);
			assertEquals(list.getContext().getString(SharePopup.titlesAll[positions[i]]),
					((TextView) row.findViewById(R.id.share_pop_text)).getText().toString());
			ImageView icon = (ImageView) row.findViewById(R.id.share_pop_img);
			assertEquals(shown[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}
}
