/*
 * Background thread that trims the pool of an IdleConnManager, with the shared instance held in
 * the static monitor field. ensureStarted creates and starts it. run wakes every 5 seconds and
 * closes expired connections and those idle over 20 seconds. When the pool holds no connections,
 * run clears monitor and exits, so the next request starts a fresh thread.
 */
package com.arcsoft.arcintcloud;

import java.util.concurrent.TimeUnit;

class IdleConnectionMonitor extends Thread {
	private final IdleConnManager manager;
	private final int checkIntervalMillis;
	private final int idleTimeoutSeconds;
	private static IdleConnectionMonitor monitor = null;

	private IdleConnectionMonitor(IdleConnManager manager) {
		super();
		this.manager = manager;
		this.checkIntervalMillis = 5000;
		this.idleTimeoutSeconds = 20;
	}

	/**
	 * Locks the class, the same lock run holds while checking for an empty pool and clearing
	 * monitor, so the check and the reset do not interleave.
	 */
	public synchronized static void ensureStarted(IdleConnManager manager) {
		if (monitor == null) {
			monitor = new IdleConnectionMonitor(manager);
			monitor.start();
		}
	}

	@Override
	public void run() {
		try {
			while (true) {
				synchronized (this) {
					// Waiting on the thread itself acts as an interruptible 5-second pause; an
					// interrupt ends the loop through the catch below.
					wait(checkIntervalMillis);
				}
				// Close expired connections
				manager.closeExpiredConnections();
				// Close connections that have been idle too long.
				manager.closeIdleConnections(idleTimeoutSeconds, TimeUnit.SECONDS);
				synchronized (IdleConnectionMonitor.class) {
					if (manager.getConnectionsInPool() == 0) {
						// Terminate if no connections in the pool.
						monitor = null;
						break;
					}
				}
			}
		} catch (InterruptedException ex) {
			monitor = null;
		}
	}
}
