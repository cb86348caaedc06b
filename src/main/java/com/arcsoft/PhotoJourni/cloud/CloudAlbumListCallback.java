/*
 * On a successful reply, the CloudSession in items[0] updates manager.cloudAccount and supplies
 * the storage list that goes to manager.onCloudListLoaded. The TaskPair under handle.getStatus()
 * is only read for interim events and is removed on the result. That keeps progress flowing to one
 * target until the end.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.CloudSession;
import com.arcsoft.arcintcloud.CloudStorage;
import java.util.ArrayList;

final class CloudAlbumListCallback implements OperationListener {

	final CloudManager manager;
	
	CloudAlbumListCallback(CloudManager mgr) {
		manager = mgr;
	}
	
	@Override
	public final void onResult(int error, RequestHandle handle, Object[] items) {
		int requestId = handle.getStatus();
		TaskPair callbacks = (TaskPair) manager.requestCallbacks.remove(requestId);	// match request, and get complete callbacks
		if (ErrorMapper.isSucceed(error)) {
			// Precondition: a success reply must carry a CloudSession at index 0, otherwise the
			// cast or index throws before the target is told.
			CloudSession session = (CloudSession) items[0];
			// The session's client id, secret and root id become the account id, name and token,
			// each written through by the account object.
			manager.cloudAccount.setAccountId(session.getClientId());
			manager.cloudAccount.setAccountName(session.getSecret());
			manager.cloudAccount.setAccountToken(session.getRootId());
			ArrayList<CloudStorage> list = session.getItems();
			manager.onCloudListLoaded(list);
		}
		
		// callback
		if (callbacks != null && callbacks.target != null) {
			// The payload is null because the list reaches callers through the manager, not
			// through this call.
			callbacks.target.onProgressDetail(error, requestId, handle.getRequestId(), null);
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
