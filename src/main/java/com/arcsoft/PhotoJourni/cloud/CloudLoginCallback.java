/*
 * Completes a login request by removing the TaskPair stored under handle.getStatus(). It then
 * passes the error code to that pair's target with a null payload, whether login succeeded or not.
 * Interim events are ignored.
 */
package com.arcsoft.PhotoJourni.cloud;

final class CloudLoginCallback implements OperationListener {

	final CloudManager manager;
	
	CloudLoginCallback(CloudManager mgr) {
		manager = mgr;
	}
	
	@Override
	public final void onResult(int error, RequestHandle handle, Object[] items) {
		int requestId = handle.getStatus();
		TaskPair callbacks = (TaskPair) manager.requestCallbacks.remove(requestId);	// match request, and get complete callbacks
		String message = "requestLogin result = " + error;
		if (callbacks != null && callbacks.target != null) {
			callbacks.target.onProgressDetail(error, requestId, handle.getRequestId(), null);
		}
	}
	
	@Override
	public final void onEvent(int event, RequestHandle handle, Object[] items) {
	}

}
