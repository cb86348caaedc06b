/*
 * Adds a gzip Accept-Encoding header to each outgoing request.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Asks for gzip bodies; ClientResponseInterceptor unpacks them.
 */
final class ClientRequestInterceptor implements HttpRequestInterceptor {
	@Override
	public final void process(HttpRequest request, HttpContext context) {
		// A header the caller already set is left as it is.
		if (!request.containsHeader("Accept-Encoding")) {
			request.addHeader("Accept-Encoding", "gzip");
		}
	}
}
