/*
 * Turns a final result into a DataFlags update by passing only the error code to flags.onResult.
 * Request id, data, target and interim progress are ignored.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.PhotoJourni.thumbcache.DataFlags;

final class CloudNotifyCallback implements ProgressListener {

	final CloudManager manager;
	final DataFlags flags;
	
	CloudNotifyCallback(CloudManager mgr, DataFlags f) {
		manager = mgr;
		flags = f;
	}
	
	@Override
	public final void onProgress(int error, int reqId, int data) {
	}

	@Override
	public final void onProgressDetail(int error, int reqId, int data, Object target) {
		flags.onResult(error);
	}
	
}
