package com.arcsoft.httpclient;

/**
 * Told the outcome of a request: the reply text, or null when there is none.
 */
public interface HttpCallback {
	void onResponse(String result);
}
