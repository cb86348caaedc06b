/*
 * Apache DefaultHttpClient subclass that swaps in custom keep-alive and connection-reuse policies;
 * HttpClientHolder builds the shared client from it over a pooled connection manager.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

final class CustomHttpClient extends DefaultHttpClient {
	CustomHttpClient(ClientConnectionManager manager, HttpParams params) {
		super(manager, params);
	}

	/**
	 * DefaultHttpClient calls these factory hooks while assembling its request executor, so the
	 * strategies govern requests sent through this client.
	 */
	@Override
	protected final ConnectionKeepAliveStrategy createConnectionKeepAliveStrategy() {
		return new ClientKeepAliveStrategy();
	}

	@Override
	protected final ConnectionReuseStrategy createConnectionReuseStrategy() {
		return new ClientReuseStrategy();
	}
}
