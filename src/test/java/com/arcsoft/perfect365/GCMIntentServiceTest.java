package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GCMIntentServiceTest {

	/**
	 * After the app has started, a push about the shop, broadcast as GCM sends it, reaches the GCM
	 * service through the receiver that the manifest declares, and shows a notification that opens
	 * the shop.
	 */
	@Test
	public void aPushMessageShowsANotification() {
		MainActivity home = Launch.home();
		while (shadowOf(home.getApplication()).getNextStartedService() != null)
			; // the services that the start began
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(home.getPackageName())
				.putExtra("message", "New looks in the shop").putExtra("type", "12");
		home.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(home.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();

		NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("New looks in the shop", shown.get(0).tickerText.toString());
		assertEquals(ShopActivity.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** A push that names no type shows its notification too, and it opens home. */
	@Test
	public void aPushWithoutATypeOpensHome() {
		MainActivity home = Launch.home();
		while (shadowOf(home.getApplication()).getNextStartedService() != null)
			; // the services that the start began
		home.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(home.getPackageName())
				.putExtra("message", "Hello"));
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildIntentService(GCMIntentService.class, shadowOf(home.getApplication()).getNextStartedService()).create().handleIntent();

		List<Notification> shown = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals(MainActivity.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
