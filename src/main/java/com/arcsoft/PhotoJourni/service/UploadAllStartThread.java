/*
 * Turns a list of selected items into a stored upload task on a background thread. Local thumbnail
 * items become upload rows and cloud items become share rows, all tagged with one task id made
 * from the current time. The task row and file rows are written to the cache database before a
 * pj.upload.start broadcast names the task, so the receiving side can load them.
 */
package com.arcsoft.PhotoJourni.service;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudUtils;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.cloud.UploadFileTable;
import com.arcsoft.PhotoJourni.cloud.UploadItem;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.media.ThumbnailItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class UploadAllStartThread extends Thread {
	
	final ArrayList tasks;
	final String accountId; 
	final String rootFolderId;
	final String folderName;
	final Context context;
	final int batchSize;
	final int batchLimit;
	final TransferController holder;
	
	UploadAllStartThread(TransferController holder, String name, Context context, ArrayList uploadTasks, String accountTitle, String rootFolderId, String folderName, int batchSize, int batchlimit) {
		super(name);
		this.holder = holder;
		this.context = context;
		this.tasks = uploadTasks;
		this.accountId = accountTitle;
		this.rootFolderId = rootFolderId;
		this.folderName = folderName;
		this.batchSize = batchSize;
		this.batchLimit = batchlimit;
	}
	
	@Override
	public void run() {
		// The context is set on the shared controller before the empty check, so even an empty
		// request updates it.
		holder.context = context;
		if (tasks == null || tasks.size() == 0) {
			return;
		}
		
		ArrayList uploadList = new ArrayList();
		uploadList.addAll(tasks);
		
		// Milliseconds as a string; TaskOrderComparator parses it as a long, so later tasks get
		// larger ids.
		String taskId = "" + System.currentTimeMillis();
		List uploadItems = new ArrayList();
		int uploadStart = 0;
		int shareStart = 0;
		for (Iterator it = uploadList.iterator(); it.hasNext(); ) {
			UploadItem uploadItem = new UploadItem();
			PhotoItem photoItem = (PhotoItem) it.next();
			if (photoItem instanceof ThumbnailItem) {
				uploadStart++;
				uploadItem.localId = photoItem.uploadTime + "";
				System.out.println(photoItem.uploadTime + "");
				uploadItem.fileName = ((ThumbnailItem) photoItem).displayName;
				uploadItem.filePath = ((ThumbnailItem) photoItem).filePath;
				uploadItem.fileType = ((ThumbnailItem) photoItem).groupName;
				uploadItem.fileClass = ((ThumbnailItem) photoItem).mediaKind;
				uploadItem.type = "upload";
			} else if (photoItem instanceof CloudPhotoItem){
				shareStart++;
				uploadItem.cloudFileId = ((CloudPhotoItem) photoItem).url;
				uploadItem.type = "share";
				uploadItem.cloudId = CloudUtils.getFileKey((CloudPhotoItem)photoItem);
				// A rotation of 2 gives the file type "folder"; otherwise the item's MIME type is
				// used.
				if(((CloudPhotoItem) photoItem).rotation == 2){
					uploadItem.fileType = "folder";
				}
				else{
					uploadItem.fileType = ((CloudPhotoItem) photoItem).mimeType;
				}
			}
			// Items of neither type still get a row, carrying only the state and the task id.
			uploadItem.state = "upload_waiting";
			uploadItem.taskId = taskId;
			
			uploadItems.add(uploadItem);
		}
		
		TaskRecord task = new TaskRecord();
		task.taskId = taskId;
		// Counts every item, including those of neither type.
		task.totalNum = uploadList.size();
		task.state = "wait";
		task.folderIdFrom = null;
		task.cloudIdTo = accountId;
		task.parentFolderIdTo = rootFolderId;
		task.userMemo = folderName;
		task.priority = 16;
		task.shareMode = batchSize;
		task.shareFolderNum =batchLimit;
		// The type follows the counts: only shares gives share, only local uploads gives upload,
		// and a mix or no recognised item gives upload_all; for example, 3 thumbnails and 0 cloud
		// items gives upload.
		if(uploadStart == 0 && shareStart != 0){
			task.type = "share";
		}
		else if(uploadStart != 0 && shareStart == 0){
			task.type = "upload";
		}
		else{
			task.type = "upload_all";
		}
		TaskTable.getInstance().insertTask(CacheDatabase.getInstance(), task);
		UploadFileTable.getInstance().insertFiles(CacheDatabase.getInstance(), uploadItems);
		
		Intent intent = new Intent("pj.upload.start");
		intent.putExtra("task_id", taskId);
		holder.context.sendBroadcast(intent);
	}
}
