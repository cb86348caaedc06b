/*
 * Backs up one folder record in two phases. First it scans the media store for the record's bucket
 * and queues every image or video not yet recorded as backed up. Then it uploads the queue one
 * item at a time into the given cloud folder. Each upload starts while the thread holds the task's
 * pauseLock, and the thread then waits on that lock until FileUploadCallback, resumeTask or cancel
 * notifies it. When the queue is empty, it advances the task's record index and hands control back
 * to the handler through BackupNextRunnable.
 */
package com.arcsoft.PhotoJourni.service;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;

import com.arcsoft.PhotoJourni.cloud.AutoBackupDao;
import com.arcsoft.PhotoJourni.cloud.BackupRecord;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.media.LocalPhotoItem;
import com.arcsoft.PhotoJourni.media.LocalVideoItem;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.media.ThumbnailItem;
import com.arcsoft.arcintcloud.CloudStorage;
import com.arcsoft.arcintcloud.FolderIdentity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

final class BackupWorkerThread extends Thread {
	
	final BackupTask backupTask;
	
	final FolderIdentity folder;
	
	BackupWorkerThread(BackupTask backupTask , FolderIdentity folder)
    {
		super();
        this.backupTask = backupTask;
        this.folder = folder;
	}
	
	@Override
    public final void run() {
		boolean bQuery = false;
		Cursor cursor = null;
		ContentResolver cr = backupTask.service.getContentResolver();
		
		ThumbnailItem photoItem = null;
		int mediaType = -1;
		
		// collect the bucket's media that has not been backed up yet
		String bucketId = backupTask.currentRecord.folderIdFrom;
		// From Honeycomb on, a single query over the Files table returns both images and videos of
		// the bucket; older systems query the image and video tables separately below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			String[] selectionArgs = {bucketId, String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
			cursor = cr.query(backupTask.filesUri, new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE}, 
					MediaStore.Files.FileColumns.BUCKET_ID+"=? AND ("+MediaStore.Files.FileColumns.MEDIA_TYPE+"=? OR "+MediaStore.Files.FileColumns.MEDIA_TYPE+"=?)", selectionArgs, null);
            try {
            	while(cursor != null && cursor.moveToNext()) {
            		long ID = cursor.getLong(0);
            		if (ID > 0) {
            			photoItem = null;
            			mediaType = cursor.getInt(1);
            			if (MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == mediaType) {
            				photoItem = new LocalPhotoItem(backupTask.appSettings);
            				photoItem.uploadTime = ID;
            			} else if (MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO == mediaType) {
            				photoItem = new LocalVideoItem(backupTask.appSettings);
            				photoItem.uploadTime = ID;
            			}
            			
            			if (photoItem != null && photoItem.isLocal()) {
            				// The lookup key is mediaKey, startTime as a string and the plan's
            				// task id, the same three values written into the BackupRecord before
            				// upload, so an item stored by FileUploadCallback is skipped on later
            				// scans.
            				bQuery = AutoBackupDao.getInstance().existsRecord(CacheDatabase.getInstance(), photoItem.mediaKey, photoItem.startTime+"", backupTask.currentRecord.taskId);
            				if (!bQuery) {
            					backupTask.pendingItems.add(photoItem);
            				}
            			}
            		}
            	}
            } catch(Exception e) {
            	e.printStackTrace();
            } finally{
            	if(cursor != null){
            		cursor.close();
                }
            }
		} else {
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.BUCKET_ID+"=?", new String[]{bucketId}, null);
	        try {
	        	while (cursor != null && cursor.moveToNext()) {
	            	long ID = cursor.getLong(0);
	            	if (ID > 0) {
	            		photoItem = null;
	            		// The table being queried fixes the media type, so every row here becomes
	            		// a LocalPhotoItem.
	            		mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
	            		if (MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == mediaType) {
	            			photoItem = new LocalPhotoItem(backupTask.appSettings);
	            			photoItem.uploadTime = ID;
	            		} else if (MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO == mediaType) {
	            			photoItem = new LocalVideoItem(backupTask.appSettings);
	            			photoItem.uploadTime = ID;
	            		}
	            		if (photoItem != null && photoItem.isLocal()) {
            				bQuery = AutoBackupDao.getInstance().existsRecord(CacheDatabase.getInstance(), photoItem.mediaKey, photoItem.startTime+"", backupTask.currentRecord.taskId);
            				if (!bQuery) {
            					backupTask.pendingItems.add(photoItem);
            				}
            			}
	            	}
	            }
	        } catch(Exception e) {
	        } finally{
	        	if(cursor != null){
	        		cursor.close();
	            }
	        }
	        
	        // A second pass goes over the video table for the same bucket; every row here becomes
	        // a LocalVideoItem.
	        cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.BUCKET_ID+"=?", new String[]{bucketId}, null);
	        try {
	        	while (cursor != null && cursor.moveToNext()) {
	            	long ID = cursor.getLong(0);
	            	if (ID > 0) {
	            		photoItem = null;
	            		mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
	            		if (MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == mediaType) {
	            			photoItem = new LocalPhotoItem(backupTask.appSettings);
	            			photoItem.uploadTime = ID;
	            		} else if (MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO == mediaType) {
	            			photoItem = new LocalVideoItem(backupTask.appSettings);
	            			photoItem.uploadTime = ID;
	            		}
	            		if (photoItem != null && photoItem.isLocal()) {
            				bQuery = AutoBackupDao.getInstance().existsRecord(CacheDatabase.getInstance(), photoItem.mediaKey, photoItem.startTime+"", backupTask.currentRecord.taskId);
            				if (!bQuery) {
            					backupTask.pendingItems.add(photoItem);
            				}
            			}
	            	}
	            }
	        } catch(Exception e) {
	        } finally{
	        	if(cursor != null){
	                cursor.close();
	            }
	        }
		}
        
        // Each pass takes pauseLock, blocks while paused, then uploads at most one queued item;
        // cancel sets the flag and notifies, so the loop ends after the current wait.
        while(!backupTask.cancelled){
        	synchronized (backupTask.pauseLock) {
        		if (backupTask.paused){
        			try {
        				// resumeTask and cancel both call notifyAll on this lock to release the
        				// wait.
        				backupTask.pauseLock.wait();
        			} catch (InterruptedException e1) {
        				e1.printStackTrace();
        			}
        		}
        		
        		if(!backupTask.pendingItems.isEmpty()){
        			backupTask.currentItem = backupTask.pendingItems.poll();
        			// The task state is written as process on every dequeue.
        			TaskTable.getInstance().updateState(CacheDatabase.getInstance(), backupTask.taskId, "process");
        			if(backupTask.currentItem != null){
        				PhotoItem p = backupTask.currentItem;
        	    		String folderId = folder.getItemId();
        	    		if (!backupTask.cancelled) {
        	    			FileInputStream stream = null;
        	    			CloudStorage cloudItem = CloudManager.getInstance().findCloudItem(backupTask.cloudId);
        	    			if (cloudItem != null) {
        	    				BackupRecord record = new BackupRecord();
        	    				File file = new File(p.filePath);
        	    				
        	    				// A file deleted since the scan is dropped without an upload;
        	    				// continue leaves the synchronized block and the loop takes the
        	    				// next item.
        	    				if(!file.exists()){
        	    					synchronized (backupTask.pauseLock) {
        	    		        		backupTask.pauseLock.notifyAll();
        	    		        	}
        	    					continue;
        	    				}else{
        	    				String fileName = file.getName();
        	    				long fileLength = file.length();
        	    				
        	    				// A stream that cannot be opened is passed on as null; the length
        	    				// has already been read from the File.
        	    				try {
        	    					stream = new FileInputStream(file);
        	    				} catch (FileNotFoundException e) {
        	    					stream = null;
        	    				}
        	    				
        	    				record.fileId = p.mediaKey;
        	    				record.modifyTime = p.startTime+"";
        	    				record.planId = backupTask.currentRecord.taskId;
        	    				record.cloudId = backupTask.cloudId;
        	    				// The callback given here stores the record on success or requeues
        	    				// the item on failure, then notifies pauseLock to release the wait
        	    				// below.
        	    				backupTask.service.transferSession.uploadFile(cloudItem, "", folderId, fileName, p.groupName, stream, p.filePath, fileLength, new FileUploadCallback(backupTask , record , p));
        	    				}
        	    			} else {
        	    				continue;
        	    			}
        	    		}
        	    		
        	    		// wait until the upload callback reports back
        	    		try {
    						// Releases pauseLock until the upload callback, resume or cancel
    						// notifies, which keeps uploads strictly one at a time.
    						backupTask.pauseLock.wait();
    					} catch (InterruptedException e) {
    						e.printStackTrace();
    						interrupted();
    					}
        	    	}
        		}else{
        			// An empty queue means this record is finished: the index moves to the next
        			// record, and BackupNextRunnable continues on the handler after 100 ms, ending
        			// this thread.
        			backupTask.index++;
        			backupTask.handler.postDelayed(new BackupNextRunnable(this), 100L);
        			return;
        		}
        	}
        }
    }
}
