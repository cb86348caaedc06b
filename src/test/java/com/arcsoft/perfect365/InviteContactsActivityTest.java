package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.arcsoft.perfect365yi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InviteContactsActivityTest {

	/** The phone's contacts with a number, as the contacts provider answers. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "Anna", "555-0101", 0, 1, 7 });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Home's Me tab invites by message: a contact is picked from the phone's list and invited by SMS. */
	@Test
	public void invitesAPickedContactBySms() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		MainActivity home = Launch.home();
		Launch.fromMe(home, R.id.invide_friends); // the invite dialog
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		InviteContactsActivity activity = Launch.open(shadowOf(home).getNextStartedActivity(), InviteContactsActivity.class);
		long end = System.currentTimeMillis() + 5000;
		while (activity.allAdapter == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();

		View row = firstList(activity.allFragment.getView()).getChildAt(0);
		((CheckBox) row.findViewById(R.id.checkBox_ok)).performClick();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.share_actionbar_item_invite));

		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertNotNull("no message was started", sms);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + Uri.encode("555-0101;"), sms.getDataString());
		assertEquals(activity.getString(R.string.invite_email_body), sms.getStringExtra("sms_body"));
	}

	static ListView firstList(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = firstList(group.getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
