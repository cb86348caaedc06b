package com.arcsoft.PhotoJourni.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.cloudservice.CloudServiceServer;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Test
	public void feedbackReachesTheServiceOnlyWithAnEmailAndAMessage() throws Exception {
		final CloudServiceServer server = CloudServiceServer.start();
		server.reset();
		SettingActivity settings = FromHome.settings(FromHome.browserStart(), IdRes.drawerHelpButton);
		settings.findViewById(IdRes.feedback_layout).performClick();
		final FeedBackActivity activity = FromHome.next(settings, FeedBackActivity.class);
		EditText email = (EditText) activity.findViewById(IdRes.feedbackEmail);
		EditText content = (EditText) activity.findViewById(IdRes.feedbackContent);

		// A wrong address is refused before anything is sent.
		email.setText("not an address");
		content.setText("The slide show is great");
		activity.findViewById(IdRes.feedbackSubmit).performClick();
		assertEquals(activity.getString(com.arcsoft.PhotoJourni.StringRes.feedbackInvalidEmail), ShadowToast.getTextOfLatestToast());

		email.setText("ann@example.com");
		activity.findViewById(IdRes.feedbackSubmit).performClick();
		PhotoActivityTest.waitUntil("the service has it", () -> server.requests.containsKey("Feedback"));
		List<JSONObject> sent = server.requests.get("Feedback");
		assertEquals(1, sent.size());
		assertEquals("ann@example.com", sent.get(0).getString("email"));
		assertEquals("The slide show is great", sent.get(0).getString("content"));
		PhotoActivityTest.waitUntil("thanked", () -> activity.getString(com.arcsoft.PhotoJourni.StringRes.feedbackSendSuccess)
				.equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(activity.isFinishing());
	}
}
