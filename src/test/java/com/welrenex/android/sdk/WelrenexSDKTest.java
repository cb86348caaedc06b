/*
 * Checks that the shop banner for an added offers item leads, through the SDK's background
 * service, to its app wall screen. The test edits the server's shop list in place, opens the shop,
 * clicks the banner's first page and restores the list. runServiceUntilActivity then plays the
 * service intents as the system would, until an activity intent appears. The test builds
 * AppWallActivity from that intent and reads the URL its web view loaded.
 */
package com.welrenex.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.arcsoft.oilpainting.OilPaintActivityTest;
import com.arcsoft.perfect365.ShopActivityTest;
import com.arcsoft.perfect365.ui.ShopListFragment;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.webapi.AdApi;
import com.arcsoft.webapi.WebApiServer;
import com.welrenex.android.sdk.appwall.AppWallActivity;
import com.welrenex.android.sdk.system.service.WelreNexService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The WelreNex SDK as the shop's banner click calls it. */
@RunWith(RobolectricTestRunner.class)
public class WelrenexSDKTest {
	WebApiServer server;
	Application app;

	@Before
	public void setUp() {
		server = AdApi.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** Runs the intents that the SDK sent to its service, as the system would, until one starts a screen. */
	Intent runServiceUntilActivity() throws Exception {
		ShadowApplication shadow = shadowOf(app);
		// A 60 s wall-clock limit. Each pass runs at most one service intent and takes at most one
		// activity intent, then idles the main looper and sleeps 20 ms so other threads can move
		// on.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			Intent service = shadow.getNextStartedService();
			// Only intents for WelreNexService are run, each in a new service instance with start
			// id 1. Any other started service is taken off the queue and dropped.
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

	/** The shop's banner, from home's Me tab, for a WelreNex item opens the app wall, as its click listener calls the SDK. */
	@Test
	public void shopBannerShowsAppWall() throws Exception {
		JSONArray items = server.config.shop.getJSONArray("ShopList");
		// the banner shows this item alone: the served oil painting item makes way till the end
		Object oil = items.remove(items.length() - 1);
		items.put(new JSONObject().put("ID", 4).put("Title", "Offers").put("Code", "offers").put("ShopType", "2")
				.put("EventName", "offers").put("ImageUrl", "/aphone/resource/offers.png")
				.put("BannerUrl", "/aphone/resource/offers_banner.png").put("ActionCode", "5").put("Tag", new JSONArray().put("looks")));
		// The finally block takes the added item off and puts the removed one back at the end.
		// This restores the list's order even when the shop fails to open.
		try {
			ShopListFragment list = ShopActivityTest.shopList(OilPaintActivityTest.shop());
			((ViewPager) list.getView().findViewById(R.id.view_pager)).getChildAt(0).performClick();
		} finally {
			items.remove(items.length() - 1);
			items.put(oil);
		}

		Intent wall = runServiceUntilActivity();
		assertEquals(AppWallActivity.class.getName(), wall.getComponent().getClassName());
		// The screen is built with the very intent the SDK sent, not a fresh one.
		AppWallActivity screen = Robolectric.buildActivity(AppWallActivity.class, wall).setup().get();
		String url = shadowOf(findWebView(screen)).getLastLoadedUrl();
		// The URL is the assertion message, so a failure shows what was loaded.
		assertTrue(url, url.startsWith("http://api.welrenex.example/welrenex/appwall?"));
		assertTrue(url, url.endsWith("&section=shopActivity"));
	}

	/**
	 * Searches breadth-first from the window's decor view, taking views off the front of the list.
	 * Returns the first WebView found, or null if there is none.
	 */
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
}
