/*
 * On success, passes the storage list of the CloudSession in items[0] to
 * manager.onCloudListLoaded. It then reports the error code with a null payload to the TaskPair
 * removed from requestCallbacks. Unlike the album list reply it leaves the account fields
 * untouched, and it drops interim events.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.CloudSession;
import com.arcsoft.arcintcloud.CloudStorage;
import java.util.ArrayList;

final class CloudShareListCallback implements OperationListener {
	final CloudManager manager;
	
	CloudShareListCallback(CloudManager mgr) {
		manager = mgr;
	}
	
	@Override
	public final void onResult(int error, RequestHandle handle, Object[] items) {
		
		int requestId = handle.getStatus();
		TaskPair callbacks = (TaskPair) manager.requestCallbacks.remove(requestId);	// match request, and get complete callbacks
		if (ErrorMapper.isSucceed(error)) {
			CloudSession session = (CloudSession) items[0];
            ArrayList<CloudStorage> list = session.getItems();
            manager.onCloudListLoaded(list);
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
