/*
 * Discards the server reply; requestPurchased uses it when no handling is wanted.
 */
package com.arcsoft.httpclient;

final class EmptyCallback implements DownloadCallback {
    @Override
    public final void onResult(String result) {
		
	}
}
