// Stand-in for the lite-http library (com.litesuits.http), which no registry serves: the members
// the app calls, over HttpURLConnection.
package com.litesuits.http.async;

import com.litesuits.http.LiteHttpClient;

/** Runs a client's requests off the calling thread. */
public class HttpAsyncExecutor {
	final LiteHttpClient client;

	HttpAsyncExecutor(LiteHttpClient client) {
		this.client = client;
	}

	public static HttpAsyncExecutor newInstance(LiteHttpClient client) {
		return new HttpAsyncExecutor(client);
	}
}
