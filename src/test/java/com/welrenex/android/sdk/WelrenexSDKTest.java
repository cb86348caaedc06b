package com.welrenex.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.webapi.AdApi;
import com.welrenex.android.sdk.appwall.AppWallActivity;
import com.welrenex.android.sdk.interstitials.InterstitialAd;
import com.welrenex.android.sdk.system.service.WelreNexService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The WelreNex SDK as the shop's banner click calls it, and its interstitial screen. */
@RunWith(RobolectricTestRunner.class)
public class WelrenexSDKTest {
	Application app;
	Activity activity;

	@Before
	public void setUp() {
		AdApi.start();
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the intents that the SDK sent to its service, as the system would, until one starts a screen. */
	Intent runServiceUntilActivity() throws Exception {
		ShadowApplication shadow = shadowOf(app);
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			Intent service = shadow.getNextStartedService();
			if (service != null && WelreNexService.class.getName().equals(service.getComponent().getClassName()))
				Robolectric.buildService(WelreNexService.class, service).create().startCommand(0, 1);
			Intent started = shadow.getNextStartedActivity();
			if (started != null)
				return started;
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		throw new AssertionError("no screen was started");
	}

	@Test
	public void shopClickShowsAppWall() throws Exception {
		if (MakeupApp.welrenexSdk == null)
			MakeupApp.welrenexSdk = WelrenexSDK.getInstance(activity);
		MakeupApp.welrenexSdk.showAppWallAd("shopActivity");

		Intent wall = runServiceUntilActivity();
		assertEquals(AppWallActivity.class.getName(), wall.getComponent().getClassName());
		AppWallActivity screen = Robolectric.buildActivity(AppWallActivity.class, wall).setup().get();
		String url = shadowOf(findWebView(screen)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://api.welrenex.example/welrenex/appwall?"));
		assertTrue(url, url.endsWith("&section=shopActivity"));
	}

	static WebView findWebView(Activity screen) {
		List<android.view.View> views = new ArrayList<android.view.View>();
		views.add(screen.getWindow().getDecorView());
		while (!views.isEmpty()) {
			android.view.View v = views.remove(0);
			if (v instanceof WebView)
				return (WebView) v;
			if (v instanceof android.view.ViewGroup)
				for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
					views.add(((android.view.ViewGroup) v).getChildAt(i));
		}
		return null;
	}

	@Test
	public void interstitialSendsNextIntentOnExit() throws Exception {
		Intent next = new Intent(app, Activity.class);
		next.putExtra("after", "interstitial");
		PendingIntent nextIntent = PendingIntent.getActivity(app, 0, next, PendingIntent.FLAG_IMMUTABLE);
		WelrenexSDK.getInstance(activity).showInterstitialAd(nextIntent, "home", false);

		Intent ad = runServiceUntilActivity();
		assertEquals(InterstitialAd.class.getName(), ad.getComponent().getClassName());
		InterstitialAd screen = Robolectric.buildActivity(InterstitialAd.class, ad).setup().get();
		String url = shadowOf(findWebView(screen)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://api.welrenex.example/welrenex/interstitial?"));
		assertTrue(url, url.endsWith("&section=home"));

		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertNotNull(sent);
		assertEquals("interstitial", sent.getStringExtra("after"));
	}
}
