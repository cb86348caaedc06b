/*
 * Drives the launch screen under Robolectric against the local web API replacement. One test
 * follows the welcome screen to home and checks that home's photo fragment shows. The other serves
 * a splash that ends in the current year, runs the start-up data service so the splash is kept,
 * then launches again and checks that the splash button shows and still draws after the screen is
 * left and resumed. Each test first starts the server and registers the style routes, so routes a
 * test adds sit beside them.
 */
package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.webapi.StyleApi;
import com.arcsoft.webapi.WebApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeActivityTest {

	/**
	 * Runs before each test, so every test meets a started server with the style routes
	 * registered.
	 */
	@Before
	public void startServer() {
		WebApiServer.start();
		StyleApi.register();
	}

	@Test
	public void launcherOpensHomeOnTheDesignTab() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Lets five seconds of main-looper time pass; within that time the welcome screen must
		// have started home.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		// The fragment tagged "0" must be the photo fragment and be visible; this is how the test
		// checks that the design tab is open.
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("0");
		assertTrue(home instanceof GetPhotoFragment);
		assertTrue(home.isVisible());
	}

	/** A splash the server runs to the last day of the year is kept at start and shown on the next launch. */
	@Test
	public void showsTheSplashThatRunsToTheYearsEnd() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 90 by 160 PNG is the splash image; the test only needs it to load and draw, not
		// any content.
		Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		WebApiServer.register("/aphone/resource/splash.png", call -> call.replyFile(png.toByteArray(), "image/png"));
		// The end date is built from the current year, so the splash stays in date whichever year
		// the test runs in, while its start lies far in the past.
		WebApiServer.register("/aphone/splash/", call -> call.reply("{\"RC\":0,\"Splash\":{\"ID\":1,\"DateStart\":\"01/01/2000\",\"DateEnd\":\"31/12/"
				+ Calendar.getInstance().get(Calendar.YEAR) + "\",\"ImageUrl\":\"/aphone/resource/splash.png\",\"Link\":\"\"}}"));
		Robolectric.buildService(InitGetDataService.class).create().startCommand(0, 1);
		// Polls because the service's work may finish after startCommand returns; "1" is the ID
		// the route serves.
		assertTrue("the splash is kept", Launch.await(() -> "1".equals(AppPreferences.getSplashInfo(RuntimeEnvironment.getApplication(), "splash_id"))));

		ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
		WelcomeActivity welcome = controller.get();
		// Waits because the button may become visible only after setup has returned.
		assertTrue("the splash shows", Launch.await(() -> welcome.findViewById(R.id.welcome_btn).getVisibility() == View.VISIBLE));

		// The user leaves to the home screen and comes back while the splash shows: it still draws.
		controller.pause().stop().restart().start().resume();
		View screen = welcome.getWindow().getDecorView();
		// The check is that drawing the whole resumed decor view into a bitmap of its size throws
		// nothing.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
	}
}
