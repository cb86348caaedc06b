/*
 * Checks ContactInviteAdapter inside a ListView in a Robolectric activity. Each contact's row
 * shows its name and number. Checking a row's box reports the new count to the ItemCountListener
 * and adds that number, followed by a semicolon, to getSelectedNames.
 */
package com.arcsoft.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.picture.thumbnail.ThumbnailItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactInviteAdapterTest {
	/**
	 * The item's path holds the name shown in the row, and its label holds the number.
	 */
	private static ThumbnailItem contact(int index, String name, String number) {
		ThumbnailItem item = new ThumbnailItem();
		item.setIndex(index);
		item.setPath(name);
		item.setLabel(number);
		return item;
	}

	@Test
	public void rowsShowTheContactsAndCheckingOneCountsIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<ThumbnailItem> contacts = new ArrayList<ThumbnailItem>();
		contacts.add(contact(0, "Anna", "555-0101"));
		contacts.add(contact(1, "Ben", "555-0102"));
		// Starting at -1 shows, if it stays there, that the listener never fired.
		final int[] count = { -1 };
		ContactInviteAdapter adapter = new ContactInviteAdapter(activity, contacts, new ItemCountListener() {
			public void onCountChanged(int c) {
				count[0] = c;
			}
		});
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		activity.setContentView(list);
		// Idling the main looper lets the ListView lay out and create its rows before getChildAt
		// is called.
		shadowOf(Looper.getMainLooper()).idle();

		View second = list.getChildAt(1);
		assertEquals("Ben", ((TextView) second.findViewById(R.id.name)).getText().toString());
		assertEquals("555-0102", ((TextView) second.findViewById(R.id.content)).getText().toString());
		((CheckBox) second.findViewById(R.id.checkBox_ok)).performClick();
		assertEquals(1, count[0]);
		// Only the checked row's number is selected, and it is given with a trailing ';'.
		assertEquals("555-0102;", adapter.getSelectedNames());
	}
}
