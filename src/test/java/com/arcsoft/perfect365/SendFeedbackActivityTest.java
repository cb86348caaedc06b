package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;
import com.arcsoft.webapi.WebApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendFeedbackActivityTest {

	/**
	 * Feedback, from home's Me tab: the text typed on the feedback page reaches the server with the
	 * user's id when "Done" is tapped, and the page's answer thanks the user and closes the screen.
	 */
	@Test
	public void theTypedFeedbackReachesTheServer() throws Exception {
		UserManager.saveUser(RuntimeEnvironment.getApplication(),
				UserManager.parseUser("{\"userid\":73,\"token\":\"t73\",\"loginid\":\"ann@example.com\"}"));
		SendFeedbackActivity activity = Launch.open(Launch.fromMe(Launch.home(), R.id.feedback), SendFeedbackActivity.class);
		WebPage page = new WebPage(activity.webView, "android");
		page.page.<org.htmlunit.html.HtmlTextArea>getHtmlElementById("content").setText("More pink looks, please");

		activity.onOptionsItemSelected(new RoboMenuItem().setTitle(activity.getString(R.string.feedback_done)));
		page.runLoadedScript();
		assertEquals(Arrays.asList("73: More pink looks, please"), WebApiServer.start().feedback.messages);
		assertEquals(activity.getString(R.string.send_feedback_successed), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
