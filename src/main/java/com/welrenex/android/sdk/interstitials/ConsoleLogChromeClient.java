/*
 * Chrome client for the interstitial WebView that reports every JavaScript console message as
 * handled by returning true, after assembling its text, line number and source into a string.
 */
package com.welrenex.android.sdk.interstitials;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

final class ConsoleLogChromeClient extends WebChromeClient {
	ConsoleLogChromeClient(InterstitialAd ad) {	}
	
	@Override
	public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		new StringBuilder()
    			.append(consoleMessage.message())
    			.append(" -- From line ")
    			.append(consoleMessage.lineNumber())
    			.append(" of ")
    			.append(consoleMessage.sourceId());
    	return true;
	}

}
