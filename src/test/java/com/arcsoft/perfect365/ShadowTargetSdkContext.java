package com.arcsoft.perfect365;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * For the tests only (robolectric.properties names it): Android refuses a service intent that
 * names no app only to apps that target SDK 21 or later, and the manifest targets 20, so the
 * download service is started by its action alone. Robolectric refused such intents whatever
 * the target; here the platform's rule holds.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowTargetSdkContext extends ShadowContextImpl {
	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
			super.validateServiceIntent(service);
	}
}
