// Stand-in for the app's sign-in wrappers for Sina Weibo and Facebook (com.arcsoft.weibo), which
// can't be had: sign-in to these services is not available here, so every sign-in ends unsigned.
package com.arcsoft.weibo;

import android.os.Bundle;

/** Hears the end of a sign-in. */
public interface AuthListener {
	void onAuthSucceeded(Bundle values);

	void onAuthFailed();

	void onAuthCancelled();
}
