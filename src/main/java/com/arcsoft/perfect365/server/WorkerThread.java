/*
 * Thread that calls processNext on its MediaStateReceiver in a loop, checking the volatile stopped
 * flag before each call.
 */
package com.arcsoft.perfect365.server;

final class WorkerThread extends Thread {

	MediaStateReceiver server;
	private volatile boolean stopped;

	public WorkerThread(MediaStateReceiver server) {
		this.server = server;
		stopped = false;
	}

	@Override
	public final void run() {
		while (!this.stopped) {
			server.processNext();
		}
	}

}
