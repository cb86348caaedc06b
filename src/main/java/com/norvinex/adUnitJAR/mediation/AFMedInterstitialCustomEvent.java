/*
 * Contract for network adapters: AFMedInterstitial builds one through a public no-argument
 * constructor, sets its listener, requests an ad with string parameters, shows it and forwards
 * lifecycle and key events.
 */
package com.norvinex.adUnitJAR.mediation;

import android.app.Activity;
import android.view.KeyEvent;

import java.util.Map;

public interface AFMedInterstitialCustomEvent {

	void setListener(AFMedInterstitialCustomEventListener listener);
	void requestInterstitialWithCustomParameters(Activity activity, Map<String,String> customParameters);
	void presentInterstitial();
	boolean onBackPressed();
	void onKeyDown(int keyCode, KeyEvent keyEvent);
	void onKeyUp(int keyCode, KeyEvent keyEvent);
	void destroy();
	void pause();
	void resume();
}
