/*
 * Tests the invite flow from home's Me tab against a fake contacts provider registered under the
 * contacts authority. The provider keeps two contacts in an in-memory SQLite database: Anna with a
 * phone row and Ben with an e-mail row. pickFirst opens the invite dialog, follows the chosen
 * button into the invite screen, waits for its adapter, then checks and ticks the first row. The
 * SMS and e-mail tests then press the invite menu item and inspect the intent that was started.
 * Other tests rotate the screen and check the list again, and check the toast shown for the
 * refused social sign-in.
 */
package com.arcsoft.perfect365;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteContactsActivityTest {

	/**
	 * The phone's contacts as a device's provider keeps them: the contacts table, and the data
	 * rows (numbers, addresses) seen joined to their contact. Only the columns of those tables
	 * can be asked for.
	 */
	public static class Contacts extends ContentProvider {
		/**
		 * Set in onCreate. query uses it without a null check, so the provider must be created
		 * before anything queries it.
		 */
		SQLiteDatabase db;

		public boolean onCreate() {
			// A null path gives an in-memory database, so each provider instance starts from
			// exactly these rows.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, photo_id INTEGER)");
			db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT, data4 TEXT)");
			db.execSQL("INSERT INTO contacts VALUES (1, ?, 0), (2, ?, 0)", new Object[] { "Anna", "Ben" });
			// Row 7 gives Anna a phone row and row 8 gives Ben an e-mail row. Each row's three
			// bound values fill mimetype, data1 and data4 in that order.
			db.execSQL("INSERT INTO data VALUES (7, 1, ?, ?, ?), (8, 2, ?, ?, ?)", new Object[] { Phone.CONTENT_ITEM_TYPE, "555-0101",
					"+15550101", Email.CONTENT_ITEM_TYPE, "ben@example.com", "Ben at work" });
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String table = "contacts";
			ArrayList<String> all = new ArrayList<String>();
			// Every URI except the contacts one is served from data rows joined to their contact
			// and filtered to one mimetype. This lets a caller ask for display_name on a phone or
			// e-mail row.
			if (!uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				table = "(SELECT data._id AS _id, contact_id, mimetype, data1, data4, display_name, photo_id FROM data"
						+ " JOIN contacts ON contact_id = contacts._id WHERE mimetype = ?)";
				// The Phone URI selects phone rows; any other URI, including unknown ones, falls
				// back to e-mail rows.
				all.add(uri.equals(Phone.CONTENT_URI) ? Phone.CONTENT_ITEM_TYPE : Email.CONTENT_ITEM_TYPE);
			}
			// The mimetype value goes first because its ? comes before any ? in the caller's
			// selection. For a phone query with selection "data1 = ?" and args ["555-0101"], the
			// bound list is [phone type, "555-0101"].
			if (args != null)
				all.addAll(Arrays.asList(args));
			return db.query(table, projection, selection, all.toArray(new String[0]), null, null, order);
		}

		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes change nothing: insert returns null, and delete and update report zero rows.
		 */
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
		InviteContactsActivity activity = pickFirst(R.id.positiveButton, "Anna", "555-0101");
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.share_actionbar_item_invite));

		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertNotNull("no message was started", sms);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// Uri.encode turns the trailing ; into %3B and leaves the digits and hyphen unchanged, so
		// the expected data string is smsto:555-0101%3B.
		assertEquals("smsto:" + Uri.encode("555-0101;"), sms.getDataString());
		assertEquals(activity.getString(R.string.invite_email_body), sms.getStringExtra("sms_body"));
	}

	/** By e-mail: the contacts with an address are listed by name, and a mail goes to the picked one. */
	@Test
	public void invitesAPickedContactByEmail() throws Exception {
		// Ben's row is the provider's only e-mail row, so he is the first and only contact listed
		// with an address.
		InviteContactsActivity activity = pickFirst(R.id.negativeButton, "Ben", "ben@example.com");
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.share_actionbar_item_invite));

		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertNotNull("no mail was started", mail);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "ben@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(activity.getString(R.string.invite_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** The Facebook button asks for a Facebook sign-in, which is not available here and is refused. */
	@Test
	public void theFacebookButtonEndsInTheRefusedSignIn() throws Exception {
		MainActivity home = Launch.home();
		Launch.fromMe(home, R.id.invide_friends);
		ShadowDialog.getLatestDialog().findViewById(R.id.facebookButton).performClick();
		Launch.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(home.getString(R.string.weibo_set_failed), ShadowToast.getTextOfLatestToast());
	}

	/** Turned while it lists the phone's contacts, the invite screen comes back and lists them again. */
	@Test
	public void theTurnedScreenListsTheContactsAgain() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		MainActivity home = Launch.home();
		Launch.fromMe(home, R.id.invide_friends);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		ActivityController<InviteContactsActivity> screen = Robolectric.buildActivity(InviteContactsActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		Launch.await(() -> screen.get().allAdapter != null);
		// "+land" adds the landscape qualifier to the current ones. configurationChange then
		// applies the new configuration to the running activity.
		RuntimeEnvironment.setQualifiers("+land");
		screen.configurationChange().visible();
		// The controller may now hold a recreated activity, so the fields are read from
		// screen.get() again rather than from the first instance.
		InviteContactsActivity turned = screen.get();
		Launch.await(() -> turned.allFragment != null && turned.allFragment.getView() != null);
		shadowOf(Looper.getMainLooper()).idle();
		View row = firstList(turned.allFragment.getView()).getChildAt(0);
		assertEquals("Anna", ((TextView) row.findViewById(R.id.name)).getText().toString());
	}

	/**
	 * Opens the invite dialog from home's Me tab, takes the given way, waits for the contacts and
	 * ticks the first, which must show the name and the number or address.
	 */
	static InviteContactsActivity pickFirst(int button, String name, String content) throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		MainActivity home = Launch.home();
		Launch.fromMe(home, R.id.invide_friends); // the invite dialog
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		InviteContactsActivity activity = Launch.open(shadowOf(home).getNextStartedActivity(), InviteContactsActivity.class);
		Launch.await(() -> activity.allAdapter != null);
		shadowOf(Looper.getMainLooper()).idle();

		// The fragment's view may wrap its list in other views, so firstList searches down through
		// them for it.
		View row = firstList(activity.allFragment.getView()).getChildAt(0);
		assertEquals(name, ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals(content, ((TextView) row.findViewById(R.id.content)).getText().toString());
		((CheckBox) row.findViewById(R.id.checkBox_ok)).performClick();
		return activity;
	}

	/**
	 * Searches depth-first in child order. It returns the view itself if it is a ListView,
	 * otherwise the first ListView among its descendants. It returns null when there is none, and
	 * also for a null view, because instanceof is false for null.
	 */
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
