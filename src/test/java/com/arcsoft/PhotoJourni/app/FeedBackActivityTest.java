/*
 * Tests the feedback screen through the app's own screens. One test signs in, binds Dropbox and
 * opens feedback from the Help entry. It then checks that submits without a message or with a
 * malformed address raise a toast and send nothing. A valid submit reaches the local service as
 * one "Feedback" request, followed by a thank-you toast and the screen finishing. The other test
 * opens feedback from the add-cloud list's asking button and checks that its prefilled text cannot
 * be partly cut.
 */
package com.arcsoft.PhotoJourni.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.SignedInCloud;
import com.arcsoft.cloudservice.CloudServiceServer;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Test
	public void feedbackReachesTheServiceOnlyWithAnEmailAndAMessage() throws Exception {
		final CloudServiceServer server = CloudServiceServer.start();
		// Reset first, because the test later expects exactly one recorded "Feedback" request.
		server.reset();
		server.addAccount("me@example.com", "secret1");
		CloudManager.getInstance().init(RuntimeEnvironment.getApplication());
		PhotoActivity browser = FromHome.browserStart();

		// Signed in, Dropbox bound on its binding screen, which then closes as the system closes it.
		SettingActivity accounts = FromHome.settings(browser, IdRes.drawerSettingsButton);
		accounts.findViewById(IdRes.no_account_layout).performClick();
		LoginActivity login = FromHome.next(accounts, LoginActivity.class);
		((EditText) login.findViewById(IdRes.loginAccount)).setText("me@example.com");
		((EditText) login.findViewById(IdRes.loginPassword)).setText("secret1");
		login.findViewById(IdRes.registerButton).performClick();
		SignedInCloud.await(login::isFinishing);
		shadowOf(accounts).receiveResult(login.getIntent(), Activity.RESULT_OK, shadowOf(login).getResultIntent());
		SignedInCloud.await(() -> SettingActivityTest.rows(accounts).contains("Add a cloud account"));
		accounts.listContainer.getChildAt(accounts.listContainer.getChildCount() - 2).performClick();
		shadowOf((ListView) accounts.listDialog.findViewById(IdRes.list_container)).performItemClick(0);
		// Built from the intent settings started, rather than through FromHome.next, so the test
		// keeps the controller and can take the binding screen through pause, stop and destroy.
		ActivityController<BindThirdActivity> bind = Robolectric.buildActivity(BindThirdActivity.class,
				shadowOf(accounts).getNextStartedActivity()).setup();
		SignedInCloud.await(bind.get()::isFinishing);
		bind.pause().stop().destroy();

		// A second settings screen from the same browser, opened by the drawer's Help entry
		// instead of its Settings entry.
		SettingActivity settings = FromHome.settings(browser, IdRes.drawerHelpButton);
		settings.findViewById(IdRes.feedback_layout).performClick();
		final FeedBackActivity activity = FromHome.next(settings, FeedBackActivity.class);
		EditText email = (EditText) activity.findViewById(IdRes.feedbackEmail);
		EditText content = (EditText) activity.findViewById(IdRes.feedbackContent);

		// An empty message and a wrong address are refused before anything is sent.
		email.setText("ann@example.com");
		// The address is set but the message is still empty, so the toast names the empty content.
		activity.findViewById(IdRes.feedbackSubmit).performClick();
		assertEquals(activity.getString(StringRes.feedbackEmptyContent), ShadowToast.getTextOfLatestToast());
		email.setText("not an address");
		content.setText("The slide show is great");
		// With a message but an address that is not one, the toast names the invalid email
		// instead.
		activity.findViewById(IdRes.feedbackSubmit).performClick();
		assertEquals(activity.getString(StringRes.feedbackInvalidEmail), ShadowToast.getTextOfLatestToast());

		email.setText("ann@example.com");
		activity.findViewById(IdRes.feedbackSubmit).performClick();
		// waitUntil idles the main looper and sleeps 50 ms between checks, up to 1200 times,
		// before failing.
		PhotoActivityTest.waitUntil("the service has it", () -> server.requests.containsKey("Feedback"));
		List<JSONObject> sent = server.requests.get("Feedback");
		// Exactly one request arrived: the two refused submits sent nothing.
		assertEquals(1, sent.size());
		assertEquals("ann@example.com", sent.get(0).getString("email"));
		assertEquals("The slide show is great", sent.get(0).getString("content"));
		PhotoActivityTest.waitUntil("thanked", () -> activity.getString(StringRes.feedbackSendSuccess)
				.equals(ShadowToast.getTextOfLatestToast()));
		// Three seconds of main-looper time pass after the thank-you toast, and by then the screen
		// must be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aCutAcrossTheAskingTextOfMoreCloudsPutsItBackWhole() throws Exception {
		PhotoActivity browser = FromHome.browserStart();
		View screen = browser.getWindow().getDecorView();
		// Three settle rounds, each of which draws the screen and idles one second, let the
		// first-start screens come up.
		for (int i = 0; i < 3; i++) {
			PhotoActivityTest.settle(screen);
		}
		// The tip's tap drops down the sources; their last row adds a cloud, whose list asks for more.
		PhotoActivityTest.tap(screen, 10, screen.getHeight() - 10);
		ListView sources = (ListView) browser.folderPopup.getContentView().findViewById(IdRes.cA);
		// The sources list's last row is the one that adds a cloud.
		shadowOf(sources).performItemClick(sources.getCount() - 1);
		browser.folderDialog.findViewById(IdRes.aT).performClick();
		FeedBackActivity activity = FromHome.next(browser, FeedBackActivity.class);
		EditText content = (EditText) activity.findViewById(IdRes.feedbackContent);
		String asking = activity.getString(StringRes.feedbackNeedMoreText);
		assertEquals(asking, content.getText().toString());

		// Three letters cut at once come back as they were.
		content.getText().delete(2, 5);
		assertEquals(asking, content.getText().toString());
	}
}
