/*
 * Finishes a request made for a known storage. On success it looks in the returned session's list
 * for entries whose URL-decoded session key equals the storage's and registers each match with the
 * manager. It then copies the session's account fields into manager.cloudAccount. The key of the
 * last match goes to the target. Events read the TaskPair, and the result removes it.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.CloudSession;
import com.arcsoft.arcintcloud.CloudStorage;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

final class CloudMatchCallback implements OperationListener {

	final CloudManager manager;
	final CloudStorage storage;
	
	CloudMatchCallback(CloudManager mgr, CloudStorage item) {
		manager = mgr;
		storage = item;
	}
	
	@Override
	public final void onResult(int error, RequestHandle handle, Object[] items) {
		int requestId = handle.getStatus();
		TaskPair callbacks = (TaskPair) manager.requestCallbacks.remove(requestId);	// match request, and get complete callbacks
		String key = null;
		if (ErrorMapper.isSucceed(error)) {
			CloudSession session = (CloudSession) items[0];
			ArrayList<CloudStorage> list = session.getItems();
			for (int i=0; i<list.size(); i++) {
				try {
					// Listed keys arrive URL-encoded, so they are decoded as UTF-8 before
					// comparing: a stored key "a b" matches a listed "a%20b" or "a+b".
					String sessionKey = URLDecoder.decode(list.get(i).getSessionKey(), "utf-8");
					// The loop does not break, so every match is added and key ends as the last
					// one's; with no match key stays null.
					if (sessionKey.equals(storage.getSessionKey())) {
						manager.onCloudAdded(list.get(i));
						key = CloudUtils.getCloudKey(list.get(i));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}			
			// The account is updated even when no entry matched.
			manager.cloudAccount.setAccountId(session.getClientId());
			manager.cloudAccount.setAccountName(session.getSecret());
			manager.cloudAccount.setAccountToken(session.getRootId());
			String name = session.getRootId() + " " + session.getSecret();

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
