/*
 * Forwards GCM registration callbacks to af_PushManager with the SDK token given at construction,
 * and ignores errors. The class stays abstract, so a subclass must handle incoming messages.
 */
package com.norvinex.appbooster.jar.push;

import android.content.Context;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public abstract class af_GCMBaseIntentService extends GCMBaseIntentService {

	private String mSdkToken;
	
	public af_GCMBaseIntentService(String sdkToken, String ... senderId) {
		super(senderId);
		mSdkToken = sdkToken;
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		af_PushManager.onRegistered(mSdkToken, context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// Reports the unregistration to the server only when GCMRegistrar records that the device
		// was registered there.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			af_PushManager.onUnregistered(mSdkToken, context, registrationId);
		}
	}
}
