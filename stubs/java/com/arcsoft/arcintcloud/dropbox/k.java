// Stand-in for the Dropbox client library that the maker bundled, which no registry serves: a handle that cancels a running request.
package com.arcsoft.arcintcloud.dropbox;

import java.net.HttpURLConnection;

public final class k {
	private HttpURLConnection connection;
	private boolean cancelled;

	/** Cancels the request: its connection is closed, and the call in flight fails. */
	public final synchronized void a() {
		cancelled = true;
		if (connection != null) {
			connection.disconnect();
		}
	}

	/** Whether a() was called. */
	public final synchronized boolean b() {
		return cancelled;
	}

	final synchronized void set(HttpURLConnection connection) {
		this.connection = connection;
		if (cancelled) {
			connection.disconnect();
		}
	}
}
