// Stand-in for the client of Google Play services' advertising id, a service of the device that
// isn't here: it reports that there is none, and the callers fall back to an id of their own.
package com.norvinex.appbooster.jar;

import android.content.Context;

public final class af_AdvertisingIdClient {

	public static final class AdInfo {
		private final String advertisingId;

		AdInfo(String advertisingId) {
			this.advertisingId = advertisingId;
		}

		public String getId() {
			return advertisingId;
		}
	}

	public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
		throw new IllegalStateException("Google Play services are not available");
	}
}
