/*
 * Runs on each response and swaps its entity for a decompressing wrapper when Content-Encoding
 * lists gzip; a response with no body or another encoding passes through unchanged.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Wraps a gzip-encoded body in GzipHttpEntity, so readers get the plain bytes.
 */
final class ClientResponseInterceptor implements HttpResponseInterceptor {
	@Override
	public final void process(HttpResponse response, HttpContext context) {
		HttpEntity entity = response.getEntity();
		Header encoding = entity == null ? null : entity.getContentEncoding();
		if (encoding != null) {
			for (HeaderElement element : encoding.getElements()) {
				if (element.getName().equalsIgnoreCase("gzip")) {
					response.setEntity(new GzipHttpEntity(entity));
					// Returning at the first match keeps a second gzip element from wrapping the
					// entity twice.
					return;
				}
			}
		}
	}
}
