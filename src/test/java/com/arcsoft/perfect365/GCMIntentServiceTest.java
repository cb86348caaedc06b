package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	/** A push about the shop, delivered the way GCM does, shows a notification that opens the shop. */
	@Test
	public void aPushMessageShowsANotification() {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "New looks in the shop").putExtra("type", "12");
		Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();

		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("New looks in the shop", shown.get(0).tickerText.toString());
		assertEquals(ShopActivity.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
