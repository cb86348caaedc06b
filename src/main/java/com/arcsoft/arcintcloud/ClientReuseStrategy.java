package com.arcsoft.arcintcloud;

import org.apache.http.HttpResponse;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.protocol.HttpContext;

/**
 * Reuses a connection as HTTP/1.1 allows, except after a server error.
 */
final class ClientReuseStrategy extends DefaultConnectionReuseStrategy {
	@Override
	public final boolean keepAlive(HttpResponse response, HttpContext context) {
		return response.getStatusLine().getStatusCode() < 500 && super.keepAlive(response, context);
	}
}
