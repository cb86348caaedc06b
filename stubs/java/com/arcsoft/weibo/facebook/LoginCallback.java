// Stand-in for the app's sign-in wrappers for Sina Weibo and Facebook (com.arcsoft.weibo), which
// can't be had: sign-in to these services is not available here, so every sign-in ends unsigned.
package com.arcsoft.weibo.facebook;

/** Handed to FacebookLogoutHelper; the sign-out calls nothing back. */
public interface LoginCallback {
}
