/*
 * Shares one poll's picture through the share screen. A poll with one photo is put on the test
 * server and a user with the poll's owner id is saved as signed in. The polls list under home's Me
 * tab is then waited on until it holds that poll, and its resend button gives the intent for the
 * share screen. That intent opens three fresh share screens in turn, one for each of e-mail,
 * Facebook and Flickr, and each is checked by what it starts or by the toast it shows.
 */
package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;
import com.arcsoft.webapi.PollApi;
import com.arcsoft.webapi.WebApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareChooseActivityTest {

	/**
	 * A poll's picture is shared again from the user's polls: e-mail hands the picture and the
	 * poll's link to a mail app, and Facebook, whose sign-in is not available here, ends in the
	 * sign-in failure; Flickr asks its sign-in service for a request token, which can't be reached
	 * from here (the replacement refuses https).
	 */
	@Test
	public void sharesByMailAndReportsAFailedSignIn() throws Exception {
		PollApi.Poll poll = new PollApi.Poll();
		poll.id = 41;
		// The same id 73 as the user saved below, so the poll is this user's own.
		poll.userId = 73;
		poll.title = "Which one?";
		poll.time = "2026-01-01 10:00:00";
		PollApi.Photo photo = new PollApi.Photo();
		photo.id = 41;
		// The photo's data is the bytes of the picture file that Launch.photo gives for the cache
		// path.
		photo.data = Files.readAllBytes(Launch.photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "poll.jpg")).toPath());
		poll.photos.add(photo);
		// The server lives on across tests, so the poll is added to its list rather than to a new
		// server.
		WebApiServer.start().polls.polls.add(poll);
		UserManager.saveUser(RuntimeEnvironment.getApplication(),
				UserManager.parseUser("{\"userid\":73,\"token\":\"t73\",\"loginid\":\"again@example.com\"}"));
		final PollingListMainListActivity list = Launch.open(Launch.fromMe(Launch.home(), R.id.me_polling), PollingListMainListActivity.class);
		// Waits until the list has loaded exactly this one poll before its resend button is
		// clicked.
		PollingActivityTest.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.polls.size() == 1;
			}
		});
		list.findViewById(R.id.polling_list_item_resend).performClick();
		Intent intent = Launch.nextScreen(list, 1000);

		ShareChooseActivity mail = Launch.open(intent, ShareChooseActivity.class);
		// international items: Facebook, Twitter, Flickr, Instagram, WeChat, Moments, WhatsApp, e-mail, message
		View mailItem = ((LinearLayout) mail.findViewById(R.id.share_LinearLayout)).findViewWithTag(7);
		// A width above zero shows that the e-mail item was laid out.
		assertTrue("the e-mail item shows", mailItem.getWidth() > 0);
		mailItem.performClick();
		Intent sent = null;
		// Drains every started activity and keeps the inner intent of the last chooser.
		for (Intent started = shadowOf(mail).getNextStartedActivity(); started != null; started = shadowOf(mail).getNextStartedActivity())
			if (Intent.ACTION_CHOOSER.equals(started.getAction()))
				sent = started.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNotNull("no mail was offered", sent);
		// The title, a newline, then the poll's link ending in its id, 41.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).matches("Which one\\?\nhttp://.*/api/aphone/poll/41"));
		assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

		ShareChooseActivity facebook = Launch.open(intent, ShareChooseActivity.class);
		((LinearLayout) facebook.findViewById(R.id.share_LinearLayout)).findViewWithTag(0).performClick();
		Launch.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(facebook.getString(R.string.weibo_set_failed), ShadowToast.getTextOfLatestToast());

		ShareChooseActivity flickr = Launch.open(intent, ShareChooseActivity.class);
		((LinearLayout) flickr.findViewById(R.id.share_LinearLayout)).findViewWithTag(2).performClick();
		// Waits for this exact text, because Facebook's toast is still the latest one and
		// any-toast would pass at once.
		Launch.await(() -> flickr.getString(R.string.weibo_timeout).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(flickr.getString(R.string.weibo_timeout), ShadowToast.getTextOfLatestToast());
		// tunnels records the https hosts asked for through the replacement.
		assertTrue(WebApiServer.start().tunnels.contains("www.flickr.com:443"));
	}
}
