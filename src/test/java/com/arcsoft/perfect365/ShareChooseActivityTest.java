package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.LinearLayout;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareChooseActivityTest {

	/**
	 * A poll's picture is shared again: e-mail hands the picture and the poll's link to a mail
	 * app, and Facebook, whose sign-in is not available here, ends in the sign-in failure.
	 */
	@Test
	public void sharesByMailAndReportsAFailedSignIn() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "poll.jpg");
		BitmapUtils.saveBitmapAsJpeg(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), picture.getPath());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareChooseActivity.class)
				.putExtra("isFromResend", true).putExtra("title", "Which one?")
				.putExtra("polling_img_path", picture.getPath()).putExtra("polling_url", "http://127.0.0.1/api/aphone/poll/1");

		ShareChooseActivity mail = Robolectric.buildActivity(ShareChooseActivity.class, intent).setup().get();
		// international items: Facebook, Twitter, Flickr, Instagram, WeChat, Moments, WhatsApp, e-mail, message
		((LinearLayout) mail.findViewById(R.id.share_LinearLayout)).findViewWithTag(7).performClick();
		Intent sent = null;
		for (Intent started = shadowOf(mail).getNextStartedActivity(); started != null; started = shadowOf(mail).getNextStartedActivity())
			if (Intent.ACTION_CHOOSER.equals(started.getAction()))
				sent = started.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNotNull("no mail was offered", sent);
		assertEquals("Which one?\nhttp://127.0.0.1/api/aphone/poll/1", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

		ShareChooseActivity facebook = Robolectric.buildActivity(ShareChooseActivity.class, intent).setup().get();
		((LinearLayout) facebook.findViewById(R.id.share_LinearLayout)).findViewWithTag(0).performClick();
		long end = System.currentTimeMillis() + 5000;
		while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(facebook.getString(R.string.weibo_set_failed), ShadowToast.getTextOfLatestToast());
	}
}
