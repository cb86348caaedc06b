/*
 * Completes requests that return no data. onResult removes the request's TaskPair and passes the
 * error code on with a null payload, whatever the outcome. onEvent drops interim events.
 */
package com.arcsoft.PhotoJourni.cloud;

final class CloudCallback implements OperationListener {

	final CloudManager manager;
	
	CloudCallback(CloudManager mgr) {
		manager = mgr;
	}
	
	@Override
	public final void onResult(int error, RequestHandle handle, Object[] items) {
		
		int requestId = handle.getStatus();
		TaskPair callbacks = (TaskPair) manager.requestCallbacks.remove(requestId);	// match request, and get complete callbacks
		// callback
		if (callbacks != null && callbacks.target != null) {
			callbacks.target.onProgressDetail(error, requestId, handle.getRequestId(), null);
		}
	}

	@Override
	public final void onEvent(int event, RequestHandle handle, Object[] items) {
	}

}
