/*
 * Reaches settings from home's Me tab under Robolectric against an in-process web API server. One
 * test opens each settings entry's screen, then About, whose update check must offer the newer
 * store version set in the server's config. The other follows About's two links to the terms of
 * use and the privacy policy and reads the page text of each web screen. The entries are opened
 * one after another from the same settings screen, which is paused and resumed between them.
 */
package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.webapi.WebApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {

	/**
	 * Settings, from home's Me tab, open the camera fix, notifications, help and share accounts,
	 * and About, whose update check finds the newer version the server names and offers it.
	 */
	@Test
	public void aboutOffersTheNewerVersionTheServerNames() throws Exception {
		WebApiServer server = WebApiServer.start();
		// Set before any screen opens, so the config the update check reads already names 9.0.
		server.config.config.getJSONObject("VersionInfo").put("StoreVersion", "9.0");
		Intent open = Launch.fromMe(Launch.home(), R.id.me_settings);
		assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class, open).setup();
		SettingActivity settings = screen.get();
		// each entry opens its screen, which the manifest must declare as on a device, and the
		// screen comes up
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (int entry : new int[] { R.id.setting_camera_fix, R.id.setting_notification, R.id.setting_help, R.id.share }) {
			settings.findViewById(entry).performClick();
			Intent opened = shadowOf(settings).getNextStartedActivity();
			// The class comes from the started intent's component, and setup runs the opened
			// screen through create, start and resume, so a screen that cannot come up fails the
			// test.
			Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup();
			// Returns settings to the resumed state, as when coming back from the opened screen,
			// before the next entry is clicked.
			screen.pause().resume();
		}
		settings.findViewById(R.id.setting_about).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		activity.findViewById(R.id.btn_check_updates).performClick();
		// The update check finishes asynchronously, so the test waits until the dialog exists and
		// is showing.
		assertTrue("no update offered", Launch.await(() -> activity.updateDialog != null && activity.updateDialog.isShowing()));
		assertEquals(activity.getString(R.string.has_newest),
				((TextView) activity.updateDialog.findViewById(R.id.dialogtext)).getText().toString());
	}

	/**
	 * About, from home's Me tab through settings, opens the terms of use and the privacy policy from
	 * the links that name them.
	 */
	@Test
	public void aboutShowsTheTermsOfUseAndThePrivacyPolicy() throws Exception {
		SettingActivity settings = Launch.open(Launch.fromMe(Launch.home(), R.id.me_settings), SettingActivity.class);
		settings.findViewById(R.id.setting_about).performClick();
		// The controller is kept so About can be paused and resumed before the second link is
		// followed.
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
		assertEquals("Terms of Use", ((TextView) about.get().findViewById(R.id.text02)).getText().toString());
		about.get().findViewById(R.id.text02).performClick();
		WebActivity terms = Launch.open(shadowOf(about.get()).getNextStartedActivity(), WebActivity.class);
		assertTrue(new WebPage((WebView) terms.findViewById(R.id.webview)).text().startsWith("Terms of use"));

		// Brings About back as if returning from the terms screen, so its second link is clicked
		// on a resumed activity.
		about.pause().resume();
		assertEquals("Privacy Policy", ((TextView) about.get().findViewById(R.id.text03)).getText().toString());
		about.get().findViewById(R.id.text03).performClick();
		WebActivity privacy = Launch.open(shadowOf(about.get()).getNextStartedActivity(), WebActivity.class);
		assertTrue(new WebPage((WebView) privacy.findViewById(R.id.webview)).text().startsWith("Privacy policy"));
	}
}
