/*
 * Thread-safe pooled connection manager that makes sure the idle-connection monitor is running on
 * each connection request, then uses the standard pool logic.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

final class IdleConnManager extends ThreadSafeClientConnManager {
	public IdleConnManager(HttpParams params, SchemeRegistry reg) {
		super(params, reg);
	}

	@Override
	public final ClientConnectionRequest requestConnection(HttpRoute route, Object state) {
		// Needed on every request because the monitor thread exits once the pool empties; this
		// restarts it when traffic resumes.
		IdleConnectionMonitor.ensureStarted(this);
		return super.requestConnection(route, state);
	}
}
