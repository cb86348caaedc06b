/*
 * Drives the poll screens end to end under Robolectric against an in-process web API server. A
 * user saved in the app opens the poll list from home's Me tab, and the new-poll action starts the
 * creation screen. Photos reach that screen through onActivityResult, and the mail share both
 * posts the poll and starts a chooser. The main test then hands the creation screen's result back
 * to the list and reopens the list with every network shadowed as disconnected. Last, it follows a
 * list item to the ratings screen after the server records a rating. Asynchronous steps are
 * awaited with waitUntil, which keeps draining the main looper.
 */
package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.UserManager;
import com.arcsoft.webapi.AccountApi;
import com.arcsoft.webapi.PollApi;
import com.arcsoft.webapi.WebApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PollingActivityTest {

	/**
	 * A signed-in user opens their polls from home's Me tab, puts two photos up for a vote and
	 * mails the poll's link, finds the poll in the list (offline too, from the kept copy), and
	 * sees the rating a friend gave.
	 */
	@Test
	public void createsAPollListsItAndShowsItsRatings() throws Exception {
		final WebApiServer server = WebApiServer.start();
		AccountApi.Account account = new AccountApi.Account();
		account.id = 70;
		account.loginId = "poller@example.com";
		account.password = "x";
		account.token = "t70";
		// The server's account and the app's saved user share id 70 and token t70, so the app's
		// requests match this account; the userId check on the posted poll relies on it.
		server.accounts.accounts.put(account.loginId, account);
		UserManager.saveUser(RuntimeEnvironment.getApplication(),
				UserManager.parseUser("{\"userid\":70,\"token\":\"t70\",\"loginid\":\"poller@example.com\"}"));

		MainActivity home = Launch.home();
		Intent open = Launch.fromMe(home, R.id.me_polling);
		assertEquals(PollingListMainListActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<PollingListMainListActivity> listScreen = Robolectric.buildActivity(PollingListMainListActivity.class, open).setup();
		final PollingListMainListActivity list = listScreen.get();
		final PollingActivity create = newPoll(list);
		for (String name : new String[] { "a.jpg", "b.jpg" }) {
			File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
			BitmapUtils.saveBitmapAsJpeg(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888), photo.getPath());
			// Each call hands one saved JPEG to the screen as a picker result would, one photo per
			// call.
			create.onActivityResult(4097, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		}
		// each photo carries its remove badge
		final ArrayList<View> badges = new ArrayList<View>();
		// Passes only once both remove badges are found and the second has a nonzero width, so
		// both photos have been laid out before the share is tapped.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				badges.clear();
				create.getWindow().getDecorView().findViewsWithText(badges, create.getString(R.string.desc_polling_delPic_click),
						View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
				return badges.size() == 2 && badges.get(1).getWidth() > 0;
			}
		});
		((EditText) create.findViewById(R.id.say_something_edittext)).setText("Which one, \"red\" or \"pink\"?");
		create.findViewById(R.id.email_share).performClick();
		final Intent[] mail = new Intent[1];
		// getNextStartedActivity consumes each started intent, so any start that is not the
		// chooser is dropped; the mail itself is the chooser's wrapped EXTRA_INTENT.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent started = shadowOf(create).getNextStartedActivity();
				if (started != null && Intent.ACTION_CHOOSER.equals(started.getAction()))
					mail[0] = started.getParcelableExtra(Intent.EXTRA_INTENT);
				return mail[0] != null;
			}
		});
		// Only one poll was stored, so the share posted the poll once; the mail's link must end
		// with that poll's server id.
		assertEquals(1, server.polls.polls.size());
		PollApi.Poll poll = server.polls.polls.get(0);
		assertEquals(70, poll.userId);
		assertEquals(2, poll.photos.size());
		assertTrue(mail[0].getStringExtra(Intent.EXTRA_TEXT).endsWith("/api/aphone/poll/" + poll.id));

		// onBackPressed sets the creation screen's result, and receiveResult delivers it to the
		// list as if the screen had returned to it; the wait below needs the list to reload so it
		// shows the new poll.
		create.onBackPressed();
		shadowOf(list).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.polls.size() == 1;
			}
		});
		assertEquals("Which one, \"red\" or \"pink\"?", list.polls.get(0).getTitle());

		// The list is destroyed so that the next list is a fresh instance, which can only fill
		// from the copy kept by this visit.
		listScreen.pause().stop().destroy();
		// offline, the list shows the copy the last visit kept
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and wifi are marked disconnected, so no network type reports a connection
		// while the list reopens.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		final PollingListMainListActivity offline = Launch.open(Launch.fromMe(Launch.backHome(), R.id.me_polling), PollingListMainListActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return offline.polls.size() == 1;
			}
		});
		assertEquals("Which one, \"red\" or \"pink\"?", offline.polls.get(0).getTitle());
		// Both types are connected again before the ratings screen opens, so it can reach the
		// server.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));

		// The rating is recorded only after the list was loaded, so the ratings screen can show it
		// only by asking the server.
		server.polls.rate(poll.id, 0, 99, "Bo", 4.0);
		offline.findViewById(R.id.polling_list_item_photo_image).performClick();
		final PollingUserRatingsActivity ratings = Launch.open(shadowOf(offline).getNextStartedActivity(), PollingUserRatingsActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ratings.ratingAdapter.getCount() == 1;
			}
		});
		assertEquals("Bo", ratings.pollUsersLists.get(0).get(0).getName());
		// With a single rating of 4.0, the average is 4.0.
		assertEquals(4.0, ratings.photoDataList.get(0).getAverageRating(), 0.001);
	}

	/** A poll needs two photos: with one, sending is refused and nothing reaches the server. */
	@Test
	public void aPollWithOnePhotoIsNotSent() throws Exception {
		WebApiServer server = WebApiServer.start();
		// The count is taken first, so the final check holds whatever polls the server already
		// had.
		int polls = server.polls.polls.size();
		UserManager.saveUser(RuntimeEnvironment.getApplication(),
				UserManager.parseUser("{\"userid\":72,\"token\":\"t72\",\"loginid\":\"one@example.com\"}"));
		PollingActivity create = newPoll(Launch.open(Launch.fromMe(Launch.home(), R.id.me_polling), PollingListMainListActivity.class));
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "only.jpg");
		BitmapUtils.saveBitmapAsJpeg(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888), photo.getPath());
		create.onActivityResult(4097, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		((EditText) create.findViewById(R.id.say_something_edittext)).setText("Just this one?");
		create.findViewById(R.id.email_share).performClick();
		// Runs the posted work on the main looper so the refusal toast has been shown before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(create.getString(R.string.least_two_photo), ShadowToast.getTextOfLatestToast());
		assertEquals(polls, server.polls.polls.size());
	}

	/** The new-poll item of the poll list's action bar. */
	static PollingActivity newPoll(PollingListMainListActivity list) {
		// The menu item carries only the title string, with no id set.
		list.onOptionsItemSelected(new RoboMenuItem().setTitle(list.getString(R.string.polling_new)));
		return Launch.open(shadowOf(list).getNextStartedActivity(), PollingActivity.class);
	}

	/**
	 * Polls done for up to 60 seconds, draining the main looper each round so posted callbacks run
	 * and sleeping 20 ms so background threads can progress. The last assert calls done again, so
	 * success found on the final round still passes; otherwise the test fails with "timed out".
	 */
	static void waitUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!done.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}
}
