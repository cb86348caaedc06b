/*
 * Finishes a request to add the given storage. onResult removes the TaskPair stored under
 * handle.getStatus(), registers the storage with the manager on success and passes its cloud key
 * to the target. onEvent only reads the TaskPair, so interim progress reaches the same target
 * until the result arrives.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.CloudStorage;

final class CloudAccountCallback implements OperationListener {

	final CloudManager manager;
	final CloudStorage storage;
	
	CloudAccountCallback(CloudManager mgr, CloudStorage item) {
		manager = mgr;
		storage = item;
	}
	
	@Override
	public final void onResult(int error, RequestHandle handle, Object[] items) {
		int requestId = handle.getStatus();
		// Removing rather than reading frees the entry, so a repeated result under the same key
		// finds null and reports nothing.
		TaskPair callbacks = (TaskPair) manager.requestCallbacks.remove(requestId);	// match request, and get complete callbacks
		// On failure key stays null, and the target receives null as its payload.
		String key = null;
		if (ErrorMapper.isSucceed(error)) {
			// add cloud
			manager.onCloudAdded(storage);
			key = CloudUtils.getCloudKey(storage);
		}
					
		// callback
		if (callbacks != null && callbacks.target != null) {
			callbacks.target.onProgressDetail(error, requestId, handle.getRequestId(), key);
		}
	}

	@Override
	public final void onEvent(int event, RequestHandle handle, Object[] items) {
		int requestId = handle.getStatus();
		TaskPair callbacks = (TaskPair) manager.requestCallbacks.get(requestId);	// match request, and get complete callbacks
		// callback
		if (callbacks != null && callbacks.target != null) {
			callbacks.target.onProgress(event, requestId, handle.getRequestId());
		}
	}

}
