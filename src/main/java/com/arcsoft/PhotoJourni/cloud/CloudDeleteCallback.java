/*
 * Completes a delete request. On success it removes the item with itemId from the manager, then
 * tells the registered target the error code with a null payload. Interim events are ignored.
 */
package com.arcsoft.PhotoJourni.cloud;

final class CloudDeleteCallback implements OperationListener {

	final CloudManager manager;
	final String itemId;
	
	CloudDeleteCallback(CloudManager mgr, String id) {
		manager = mgr;
		itemId = id;
	}
	
	@Override
	public final void onResult(int error, RequestHandle handle, Object[] items) {
		int requestId = handle.getStatus();
		// The entry is removed on failure too, so an unsuccessful delete leaves nothing behind in
		// requestCallbacks.
		TaskPair callbacks = (TaskPair) manager.requestCallbacks.remove(requestId);	// match request, and get complete callbacks
		if (ErrorMapper.isSucceed(error)) {				
			manager.removeCloud(itemId);
		}
		
		// callback
		if (callbacks != null && callbacks.target != null) {
			callbacks.target.onProgressDetail(error, requestId, handle.getRequestId(), null);
		}
	}

	@Override
	public final void onEvent(int event, RequestHandle handle, Object[] items) {
	}
	
}
