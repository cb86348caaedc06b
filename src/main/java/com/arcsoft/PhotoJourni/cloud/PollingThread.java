/*
 * Calls the client's poll repeatedly on this thread while stopped is false; since stopped is
 * volatile, each loop pass reads its latest value.
 */
package com.arcsoft.PhotoJourni.cloud;

final class PollingThread extends Thread {

	CloudServiceClient owner;
	private volatile boolean stopped;
	
	public PollingThread(CloudServiceClient client) {
		owner = client;
		stopped = false;
	}
	
	@Override
	public final void run() {
		while (!stopped) {
			owner.poll();
		}
	}
	
}
