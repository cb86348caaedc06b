/*
 * Relays only final results to the wrapped listener, with error, request id, data and target
 * unchanged; interim progress is dropped.
 */
package com.arcsoft.PhotoJourni.cloud;

final class CloudForwardCallback implements ProgressListener {

	final CloudManager manager;
	final ProgressListener listener;
	
	CloudForwardCallback(CloudManager mgr, ProgressListener l) {
		manager = mgr;
		listener = l;
	}
	
	@Override
	public final void onProgress(int error, int reqId, int data) {
	}

	@Override
	public final void onProgressDetail(int error, int reqId, int data, Object target) {
		String message = "result= " + error;
		
		// With no listener the result is discarded.
		if (listener != null) {
			listener.onProgressDetail(error, reqId, data, target);
		}					
	}
	
}
