package com.arcsoft.arcintcloud;

public class SyncCallback {
	public void run() {		
	}
	
	/**
	 * Call this once per runAndWait; pending must start at 0 for the count to pair up.
	 */
	public final void release() {
		synchronized (this) {
			if (++this.pending == 0) {
				this.notify();
			}
		}
	}
	
	protected int pending;
}
