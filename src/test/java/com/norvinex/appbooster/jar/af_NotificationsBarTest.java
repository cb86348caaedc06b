package com.norvinex.appbooster.jar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorStateListDrawable;
import android.view.View;

import com.arcsoft.perfect365.Launch;
import com.arcsoft.perfect365.MainActivity;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.webapi.AdApi;
import com.arcsoft.webapi.WebApiServer;
import com.google.android.gcm.GCMBaseIntentService;
import com.norvinex.appbooster.jar.push.af_GCMBaseIntentService;
import com.norvinex.appbooster.jar.push.af_PushManager;
import com.norvinex.appbooster.jar.tools.af_Notification;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's app booster bar, with the notifications that the ad SDK's engage part fetches. */
@RunWith(RobolectricTestRunner.class)
public class af_NotificationsBarTest {
	WebApiServer server;

	@Before
	public void setUp() {
		server = AdApi.start();
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		assertTrue(Launch.await(done));
	}

	@Test
	public void homeBarShowsServerNotificationAndOpensWall() throws Exception {
		// home's photo tab holds the bar; home started the ad SDK, whose engage part runs the notifications
		MainActivity home = Launch.home();
		final af_NotificationsBar bar = (af_NotificationsBar) home.findViewById(R.id.appboosterbar);
		waitFor(() -> bar.getVisibility() == View.VISIBLE);
		assertEquals(AdApi.NOTIFICATION_TITLE + " (1)", bar.getText().toString());
		int behind = ((ColorStateListDrawable) bar.getBackground()).getColorStateList().getColorForState(bar.getDrawableState(), 0);
		assertNotEquals(behind, bar.getCurrentTextColor());

		bar.performClick();
		af_NotificationsWall wall = (af_NotificationsWall) ShadowDialog.getLatestDialog();
		assertTrue(wall.isShowing());
		assertEquals(View.GONE, bar.getVisibility());
		af_NotificationAdapter adapter = af_NotificationsManager.getInstance().getAdapter();
		af_Notification notification = adapter.getItem(0);
		assertEquals(AdApi.NOTIFICATION_TITLE, notification.title);

		// opening it marks it read and shows its page in the wall
		adapter.onNotificationClick(notification);
		assertEquals(0, af_NotificationsManager.getInstance().getUnreadCount(true));
		assertEquals(1, wall.mWallLayout.vs.getDisplayedChild());
		assertEquals("http://sdk.adsdk.example/ws/notification.php?id=1&did=" + af_NotificationsManager.getDeviceID(),
				shadowOf(wall.mWallLayout.wv).getLastLoadedUrl());
	}

	public static class PushService extends af_GCMBaseIntentService {
		public PushService() {
			super("perfect365-android", af_PushManager.NORVINEX_SENDER_ID);
		}

		@Override
		protected void onMessage(Context context, Intent intent) {
		}
	}

	@Test
	public void gcmRegistrationReachesServer() throws Exception {
		// home prepared the ad SDK, whose push part the system then hands the registration
		Launch.home();
		Intent registration = new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("registration_id", "reg-123");
		Robolectric.buildService(PushService.class, registration).create().startCommand(0, 1);
		waitFor(() -> server.calls("/ws/sdk/generic/v2/process/index.php").stream()
				.anyMatch(call -> call.param("p").contains("\"pt\":\"reg-123\"")));
	}
}
