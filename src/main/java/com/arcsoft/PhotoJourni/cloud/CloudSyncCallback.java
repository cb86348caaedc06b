/*
 * After a successful result, gives manager.app to the TransferController singleton and starts all
 * its transfer tasks with the stored context. Failures and interim progress do nothing.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.Context;
import com.arcsoft.PhotoJourni.service.TransferController;

final class CloudSyncCallback implements ProgressListener {

	final CloudManager manager;
	final Context context;
	
	CloudSyncCallback(CloudManager mgr, Context ctx) {
		manager = mgr;
		context = ctx;
	}
	
	@Override
	public final void onProgress(int error, int reqId, int data) {
	}

	@Override
	public final void onProgressDetail(int error, int reqId, int data, Object target) {
		if (!ErrorMapper.isSucceed(error))
			return;
		final TransferController transController = TransferController.getInstance();
		// The callback is set before startAllTasks, so tasks started here already have it.
		transController.setAppCallback(manager.app);
		transController.startAllTasks(context);
	}

}
