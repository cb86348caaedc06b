/*
 * Routes broadcast actions for backup, download and upload tasks to the matching static handlers
 * of UploadAndDownloadService, passing along the service and the intent. Every intent is dropped
 * once the service has set stopRequested.
 */
package com.arcsoft.PhotoJourni.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ServiceActionReceiver extends BroadcastReceiver {
    final UploadAndDownloadService service;

    ServiceActionReceiver(UploadAndDownloadService service)
    {
		super();
        this.service = service;
	}

	@Override
    public final void onReceive(Context context, Intent intent) {
        String action = null;
        // Checked on each broadcast, so actions that arrive after a stop request are ignored
        // rather than queued.
        if (!service.stopRequested) {
            action = intent.getAction();
            String msg = "BroadcastReceiver " + action;
            // pause actions are ignored here; backup resume is ignored as well
            if (action.equals("pj.backup.start")) {
            	UploadAndDownloadService.onBackupStart(service, intent);
            } else if (action.equals("pj.backup.restart")) {
            	UploadAndDownloadService.onBackupRestart(service, intent);
            } else if (action.equals("pj.backup.cancel")) {
            	UploadAndDownloadService.onBackupCancel(service, intent);
            }
            
            // The three chains are independent if statements, but the action strings all differ,
            // so each intent reaches at most one handler; unlisted actions fall through all of
            // them.
            if(action.equals("pj.download.start")){
            	UploadAndDownloadService.onDownloadStart(service, intent);
            }else if(action.equals("pj.download.resume")){
            	UploadAndDownloadService.onDownloadResume(service, intent);
            }else if(action.equals("pj.download.cancel")){
            	UploadAndDownloadService.onDownloadCancel(service, intent);
            }
            
            if(action.equals("pj.upload.start")){
            	UploadAndDownloadService.onUploadStart(service, intent);
            }else if(action.equals("pj.upload.resume")){
            	UploadAndDownloadService.onUploadResume(service, intent);
            }else if(action.equals("pj.upload.cancel")){
            	UploadAndDownloadService.onUploadCancel(service, intent);
            }
        }
    }
}
