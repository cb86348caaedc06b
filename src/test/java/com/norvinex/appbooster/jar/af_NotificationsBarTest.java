package com.norvinex.appbooster.jar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorStateListDrawable;
import android.view.View;

import com.arcsoft.perfect365.Launch;
import com.arcsoft.perfect365.MainActivity;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.webapi.AdApi;
import com.google.android.gcm.GCMRegistrar;
import com.norvinex.appbooster.jar.tools.af_Notification;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's app booster bar, with the notifications that the ad SDK's engage part fetches. */
@RunWith(RobolectricTestRunner.class)
public class af_NotificationsBarTest {
	static void waitFor(BooleanSupplier done) throws Exception {
		assertTrue(Launch.await(done));
	}

	@Test
	public void homeBarShowsServerNotificationAndOpensWall() throws Exception {
		// home's photo tab holds the bar; home started the ad SDK, whose engage part runs the notifications
		// and registers a GCM id kept from an earlier start for push with its server, for a day
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().putString("regId", "reg-123").commit();
		MainActivity home = Launch.home();
		waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));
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
}
