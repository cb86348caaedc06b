/*
 * Boots the application from its manifest under Robolectric and checks three things: the
 * application object is a MakeupApp and is the same object that MakeupApp.appContext holds, the
 * package label is the app_name string, and the launcher intent targets WelcomeActivity.
 */
package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.perfect365yi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppManifestTest {
	@Test
	public void theAppStartsFromItsManifestWithItsResources() {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MakeupApp);
		assertEquals(app, MakeupApp.appContext);
		assertEquals(app.getString(R.string.app_name),
				app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
		// getLaunchIntentForPackage resolves the activity that the manifest marks as the launcher
		// entry; if it found none, the next line would throw a NullPointerException instead of
		// failing an assertion.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals("com.arcsoft.perfect365.WelcomeActivity", launch.getComponent().getClassName());
	}
}
