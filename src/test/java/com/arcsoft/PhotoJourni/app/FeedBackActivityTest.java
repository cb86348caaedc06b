package com.arcsoft.PhotoJourni.app;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.SignedInCloud;
import com.arcsoft.cloudservice.CloudServiceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FeedBackActivityTest {
	@Test
	public void feedbackReachesTheCloudServiceAndItsAnswerIsShown() throws Exception {
		CloudServiceServer server = CloudServiceServer.start();
		server.reset();
		CloudManager.getInstance().init(RuntimeEnvironment.getApplication());
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) activity.findViewById(IdRes.feedbackEmail)).setText("me@example.com");
		((EditText) activity.findViewById(IdRes.feedbackContent)).setText("Uploads are slow");
		activity.findViewById(IdRes.feedbackSubmit).performClick();
		String sent = activity.getString(StringRes.feedbackSendSuccess);
		SignedInCloud.await(() -> sent.equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(sent, ShadowToast.getTextOfLatestToast());
		assertEquals("Uploads are slow", server.requests.get("Feedback").get(0).getString("content"));
		assertEquals("me@example.com", server.requests.get("Feedback").get(0).getString("email"));
	}
}
