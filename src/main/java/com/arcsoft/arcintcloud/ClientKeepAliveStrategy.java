/*
 * Tells the HTTP client how long, in milliseconds, an idle connection may be kept, read from the
 * response's Keep-Alive header.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.conn.ConnectionKeepAliveStrategy;

/**
 * Keeps a connection for the "timeout" the server names in Keep-Alive, else for 30 seconds.
 */
final class ClientKeepAliveStrategy implements ConnectionKeepAliveStrategy {
	@Override
	public final long getKeepAliveDuration(HttpResponse response, HttpContext context) {
		HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator(HTTP.CONN_KEEP_ALIVE));
		while (it.hasNext()) {
			HeaderElement element = it.nextElement();
			if ("timeout".equalsIgnoreCase(element.getName()) && element.getValue() != null) {
				try {
					// The header gives seconds, so timeout=5 yields 5000 ms; a value that is not a
					// number is skipped and the next element is tried.
					return Long.parseLong(element.getValue()) * 1000;
				} catch (NumberFormatException e) {
				}
			}
		}
		return 30000;
	}
}
