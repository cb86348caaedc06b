/*
 * Background Android service that owns the transfer queues. It reacts to control broadcasts,
 * builds UploadTask, DownloadTask and BackupTask objects from stored rows, and hands them to a
 * TaskManageThread through queuedTasks. queuedTasks and runningTasks are shared with that thread
 * and guarded by lock; after changing them, most paths call notifyAll so the scheduler re-checks
 * for a free slot. When all five slots are busy, an incoming upload or download of strictly higher
 * stored priority pushes a running task back to the queue, paused. The static on* methods take the
 * service as an argument and work on its fields directly.
 */
package com.arcsoft.PhotoJourni.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.arcsoft.PhotoJourni.app.PhotoActivity;
import com.arcsoft.PhotoJourni.app.SettingActivity;
import com.arcsoft.PhotoJourni.app.TaskManagerActivity;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudClient;
import com.arcsoft.PhotoJourni.cloud.DownloadFileDao;
import com.arcsoft.PhotoJourni.cloud.DownloadFileInfo;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.cloud.UploadFileTable;
import com.arcsoft.PhotoJourni.cloud.UploadItem;
import com.arcsoft.PhotoJourni.config.AnalyticsConfig;
import com.arcsoft.arcintcloud.File;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Service to upload or download files in background
 */
public class UploadAndDownloadService extends Service {
    static final String TAG = UploadAndDownloadService.class.getSimpleName();
    /**
     * Static, so other classes in the package can check whether a service instance is alive
     * without holding one; set in onCreate and cleared in onDestroy.
     */
    static boolean running = false;
    
    /**
     * Monitor for both task lists and the object TaskManageThread waits on; any read or change of
     * queuedTasks or runningTasks should hold it.
     */
    Object lock = new Object();
    /**
     * Set to true under lock in onDestroy and reset to false in onCreate.
     */
    boolean stopRequested = false;
    
    private TaskManageThread taskManageThread;
    private List<TransferTask> tasks = new ArrayList<TransferTask>();
    /**
     * Filled only by TaskManageThread; its size is what the limit of five running tasks counts.
     */
    List<TransferTask> runningTasks = new ArrayList<TransferTask>();
    /**
     * Order here does not matter for picking, since the scheduler sorts the list before each
     * removal.
     */
    List<TransferTask> queuedTasks = new ArrayList<TransferTask>();
    
    /**
     * runningTasks as it stands, copied under lock. The upload and download handlers cancel a task
     * outside lock: a finishing UploadTask or DownloadTask holds its own lock, which cancel takes,
     * while it waits for this one.
     */
    List<TransferTask> copyOfRunningTasks() {
        synchronized (lock) {
            return new ArrayList<TransferTask>(runningTasks);
        }
    }
    
    CloudClient transferSession;
    /**
     * Set in onCreate; the cancel handlers use it to remove the notification whose id is the task
     * id cast to int.
     */
    NotificationManager notificationManager;
    
    /**
     * Soft references let the garbage collector clear a cached File under memory pressure, so
     * get() on a present key can still return null.
     */
    HashMap<String, SoftReference<File>> fileCache = new HashMap<String, SoftReference<File>>();
    
    /**
     * Registered for the control actions in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver commandReceiver = new ServiceActionReceiver(this);
    
    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        // Flurry Analytics integration
        com.flurry.android.a.a(this, AnalyticsConfig.FLURRY_API_KEY);
        com.flurry.android.a.b(this, AnalyticsConfig.FLURRY_API_KEY);
        com.flurry.android.a.b();
        
        // Register action receiver
        stopRequested = false;
        running = true;
        
        // One filter carries all three action families; pause actions and backup resume are
        // registered even though TransferController sends neither.
        IntentFilter taskCtrlFilter = new IntentFilter();
        // Backup events
        taskCtrlFilter.addAction("pj.backup.start");
        taskCtrlFilter.addAction("pj.backup.restart");
        taskCtrlFilter.addAction("pj.backup.pause");
        taskCtrlFilter.addAction("pj.backup.resume");
        taskCtrlFilter.addAction("pj.backup.cancel");
        
        // Download events
        taskCtrlFilter.addAction("pj.download.start");
        taskCtrlFilter.addAction("pj.download.pause");
        taskCtrlFilter.addAction("pj.download.resume");
        taskCtrlFilter.addAction("pj.download.cancel");
        
        // Upload events
        taskCtrlFilter.addAction("pj.upload.start");
        taskCtrlFilter.addAction("pj.upload.pause");
        taskCtrlFilter.addAction("pj.upload.resume");
        taskCtrlFilter.addAction("pj.upload.cancel");
        
        // From Android 13, a receiver registered at run time must say whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(this.commandReceiver, taskCtrlFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(this.commandReceiver, taskCtrlFilter);
        }
        
        // Create cloud session and other underlying objects
        transferSession = new CloudClient();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Start the task manage thread to wait for task submissions
        if(taskManageThread == null) {
            taskManageThread = new TaskManageThread(this);
            taskManageThread.start();
        }
    }
    
   @Override
    public void onDestroy() {
        // stopRequested is set and waiters are woken while holding lock, the same monitor
        // TaskManageThread waits on.
        synchronized(lock) {
            stopRequested = true;
            lock.notifyAll();
        }
        
        // From here on, no further control broadcasts are delivered to this service.
        unregisterReceiver(commandReceiver);
        com.flurry.android.a.a(this);
        
        running = false;
        super.onDestroy();
    }
    
   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
       // Each start request re-reads all unfinished rows and enqueues them; the duplicate checks
       // in the enqueue methods keep tasks that are already queued or running from being added
       // again. upload_all rows are not matched here.
       ArrayList<TaskRecord> unfinishedTasks = TaskTable.getInstance().getUnfinishedTasks(CacheDatabase.getInstance());
       if(unfinishedTasks != null && unfinishedTasks.size() != 0){
		   for(TaskRecord task:unfinishedTasks){
			   if(task.type.equals("download")){
				   enqueueDownload(task.taskId);
			   }
			   if(task.type.equals("upload") || task.type.equals("share")){
				   enqueueUpload(task.taskId);
			   }
			   if(task.type.equals("backup")){
				   enqueueBackup(task.taskId);
			   }
		   }
	   }
       return super.onStartCommand(intent, Service.START_STICKY, startId);
   }
    
    /***** Enqueue upload and download tasks *****/
    private void handleUploadStart(Intent intent) {
        // The started broadcast goes out whether enqueueUpload queued a task or returned early for
        // a missing id, a duplicate or an empty file list.
        if (intent != null) {
            String taskId = intent.getStringExtra("task_id");
            
            enqueueUpload(taskId);
            
            // Confirm the start of task
            Intent started = new Intent("pj.upload.started");
            started.putExtra("task_id", taskId);
            sendBroadcast(started);
        }
    }
    
    private void handleDownloadStart(Intent intent) {
        // As in the upload case, started is confirmed even when nothing was queued.
        if (intent != null) {
            String taskId = intent.getStringExtra("task_id");
            
            enqueueDownload(taskId);
            
            // Confirm the start of task
            Intent started = new Intent("pj.download.started");
            started.putExtra("task_id", taskId);
            sendBroadcast(started);
        }
    }
    
    private void enqueueUpload(String taskId) {
        if (taskId == null) {
            return;
        }
        
        // The row is read before the duplicate check and used below to choose the task type.
        TaskRecord task = TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), taskId);
        // Skip if a task with same ID is already queued or running
        TransferTask uploadTask = null;
        
        // A match in either list ends the call before any file rows are read.
        synchronized (lock) {
            for(TransferTask existTask : queuedTasks) {
                if (existTask.getTaskId().equals(taskId)) {
                    return;
                }
            }
            
            for(TransferTask existTask : runningTasks) {
                if (existTask.getTaskId().equals(taskId)) {
                    return;
                }
            }
        }
        
        // The type picks the constructor: upload and upload_all return without queuing when no
        // file rows are stored, share builds from the id alone, and upload_all passes an extra
        // byte of 0. Any other type leaves uploadTask null, and nothing is queued.
        if (task.type.equals("upload")) {
            // Create upload task and add to queue
            ArrayList<UploadItem> uploadFiles = UploadFileTable.getInstance().getFilesByTaskId(CacheDatabase.getInstance(), taskId);
            if (uploadFiles == null || uploadFiles.size() == 0) {
                return;
            }
            
            uploadTask = new UploadTask(this, this, taskId, uploadFiles);
            
        } else if (task.type.equals("share")) {
            uploadTask = new UploadTask(this, this, taskId);
        } else if(task.type.equals("upload_all")){
        	ArrayList<UploadItem> uploadFiles = UploadFileTable.getInstance().getFilesByTaskId(CacheDatabase.getInstance(), taskId);
            if (uploadFiles == null || uploadFiles.size() == 0) {
                return;
            }
            
            uploadTask = new UploadTask(this, this, taskId, uploadFiles, (byte)0);
        }
        
        synchronized (lock) {
        	if (uploadTask == null) {
                return;
            }
        	
        	// When all slots are busy, a higher priority task displaces the lowest running one
        	if(!runningTasks.isEmpty() && runningTasks.size() >= 5){
        		// Sorting changes runningTasks in place; the code here only checks its size or
        		// scans it by id, so nothing depends on the old order.
        		Collections.sort(runningTasks, new TaskOrderComparator(UploadAndDownloadService.this));
        		TransferTask temptask = runningTasks.get(0);
        		TaskRecord task01 = TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), temptask.getTaskId());
        		TaskRecord task02 = TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), taskId);
        		if(task02.priority > task01.priority){
        			runningTasks.remove(0);
        			temptask.pause();
        			// When the scheduler picks this task again, its stored state decides whether
        			// it is started or resumed.
        			queuedTasks.add(temptask);
        		}
        	}
            queuedTasks.add(uploadTask);
            // Wakes TaskManageThread, which can now fill a slot freed by displacement or take the
            // new task.
            lock.notifyAll();
        }
    }
    
    private void enqueueBackup(String taskId) {
    	if (taskId == null) {
            return;
        }
        
        TaskRecord task = TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), taskId);
        // Skip if a task with same ID is already queued or running
        
        synchronized (lock) {
            for(TransferTask existTask : queuedTasks) {
                if (existTask.getTaskId().equals(taskId)) {
                    return;
                }
            }
            
            for(TransferTask existTask : runningTasks) {
                if (existTask.getTaskId().equals(taskId)) {
                    return;
                }
            }
        }
        
        // A backup needs a non-empty folderIdFrom; unlike uploads and downloads, no file rows are
        // checked and a backup never displaces a running task.
        if(task.folderIdFrom == null || task.folderIdFrom.isEmpty()){
        	return;
        }
        
        synchronized (lock) {
            TransferTask backupTask = new BackupTask(this, UploadAndDownloadService.this, taskId);
            queuedTasks.add(backupTask);
            lock.notifyAll();
        }
    }
    
    /**
     * Same duplicate and empty-list rules as uploads, but file rows come from DownloadFileDao, and
     * the displacement candidate is chosen with the same TaskOrderComparator that enqueueUpload
     * uses.
     */
    private void enqueueDownload(String taskId) {
        if (taskId == null) {
            return;
        }
        
        synchronized (lock) {
            for(TransferTask existTask : queuedTasks) {
                if (existTask.getTaskId().equals(taskId)) {
                    return;
                }
            }
            
            for(TransferTask existTask : runningTasks) {
                if (existTask.getTaskId().equals(taskId)) {
                    return;
                }
            }
        }
        
        // Rows are read outside the lock; an empty result returns before any task is built.
        ArrayList<DownloadFileInfo> fileInfoList = DownloadFileDao.getInstance().queryByTaskId(CacheDatabase.getInstance(), taskId);
        if (fileInfoList == null || fileInfoList.size() == 0) {
            return;
        }
        
        // Create download task and put to queue
        synchronized (lock) {
        	DownloadTask downloadTask = new DownloadTask(this, UploadAndDownloadService.this, taskId, fileInfoList);
        	if(!runningTasks.isEmpty() && runningTasks.size() >= 5){
        		Collections.sort(runningTasks, new TaskOrderComparator(this));
        		TransferTask temptask = runningTasks.get(0);
        		TaskRecord task01 = TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), temptask.getTaskId());
        		TaskRecord task02 = TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), taskId);
        		if(task02.priority > task01.priority){
        			runningTasks.remove(0);
        			temptask.pause();
        			queuedTasks.add(temptask);
        		}
        	}
            queuedTasks.add(downloadTask);
            lock.notifyAll();
        }
        
    }

    /***** Task control handlers *****/
    static void onBackupStart(UploadAndDownloadService service, Intent intent) {
        if (intent != null) {
            String taskId = intent.getStringExtra("task_id");
            // As with the other start handlers, started is broadcast whether or not a task was
            // queued.
            service.enqueueBackup(taskId);
            Intent started = new Intent("pj.backup.started");
            started.putExtra("task_id", taskId);
            service.sendBroadcast(started);
        }
    }

    // Back stack: restarted photo activity, settings, then task manager
    static Intent[] createBackStackIntents(Context context) {
        // makeRestartActivityTask builds an intent that clears the existing task and starts
        // PhotoActivity as its root; the two that follow stack on top in array order, with
        // TaskManagerActivity last.
        return new Intent[]{Intent.makeRestartActivityTask(new ComponentName(context, PhotoActivity.class)),
                new Intent(context, SettingActivity.class), new Intent(context, TaskManagerActivity.class)};
    }

    /**
     * Queued and running entries with this id are taken out of queuedTasks and runningTasks, the
     * running ones cancelled and interrupted first. A new BackupTask is queued only when the
     * stored backupConfig is non-empty.
     */
    static void onBackupRestart(UploadAndDownloadService service, Intent intent) {
        if (intent != null) {
            String taskId = intent.getStringExtra("task_id");
            if (taskId != null) {
                // When the broadcast came from restartBackup, this row already holds the new hour
                // value and memo, since they were written before it was sent.
                TaskRecord task = TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), taskId);
                synchronized (service.lock) {
                    // An Iterator is used so every match can be removed during the scan, not just
                    // the first.
                    for (Iterator<TransferTask> iterator = service.queuedTasks.iterator(); iterator.hasNext(); ) {
                        if (iterator.next().getTaskId().equals(taskId)) {
                            iterator.remove();
                        }
                    }
                    for (Iterator<TransferTask> iterator = service.runningTasks.iterator(); iterator.hasNext(); ) {
                        TransferTask existTask = iterator.next();
                        if (existTask.getTaskId().equals(taskId)) {
                            existTask.cancel();
                            // Running copies are cancelled and interrupted before removal; queued
                            // copies are only dropped, not interrupted.
                            existTask.interrupt();
                            iterator.remove();
                        }
                    }
                }
                // The check is on folderIdFrom, the same rule enqueueBackup uses.
                if (task.folderIdFrom != null && !task.folderIdFrom.isEmpty()) {
                    synchronized (service.lock) {
                        TransferTask backupTask = new BackupTask(service, service, taskId);
                        service.queuedTasks.add(backupTask);
                        service.lock.notifyAll();
                    }
                }
            }
            // Sent even when taskId is null or no task was queued, so the extra may be null.
            Intent started = new Intent("pj.backup.started");
            started.putExtra("task_id", taskId);
            service.sendBroadcast(started);
        }
    }

    /**
     * The canceled broadcast goes out before the task is removed. Each loop runs under lock and
     * breaks right after remove, which keeps the for-each from throwing
     * ConcurrentModificationException. Queued tasks are only interrupted; running ones are
     * cancelled, then interrupted.
     */
    static void onBackupCancel(UploadAndDownloadService service, Intent intent) {
        String taskId = intent.getStringExtra("task_id");
        Intent canceled = new Intent("pj.backup.canceled");
        canceled.putExtra("task_id", taskId);
        service.sendBroadcast(canceled);
        synchronized (service.lock) {
            for (TransferTask existTask : service.queuedTasks) {
                if (existTask.getTaskId().equals(taskId)) {
                    existTask.interrupt();
                    service.queuedTasks.remove(existTask);
                    break;
                }
            }
            for (TransferTask existTask : service.runningTasks) {
                if (existTask.getTaskId().equals(taskId)) {
                    existTask.cancel();
                    existTask.interrupt();
                    service.runningTasks.remove(existTask);
                    break;
                }
            }
            // Wakes the scheduler so a slot freed by removing a running copy can be filled.
            service.lock.notifyAll();
        }
    }

    static void onDownloadStart(UploadAndDownloadService service, Intent intent) {
        service.handleDownloadStart(intent);
    }

    static void onDownloadResume(UploadAndDownloadService service, Intent intent) {
        if (intent != null) {
            String taskId = intent.getStringExtra("task_id");
            // Resume is done as a restart: queued and running copies are dropped, then
            // handleDownloadStart builds a fresh DownloadTask from the stored file rows and
            // broadcasts started.
            synchronized (service.lock) {
                for (TransferTask existTask : service.queuedTasks) {
                    if (existTask.getTaskId().equals(taskId)) {
                        existTask.interrupt();
                        service.queuedTasks.remove(existTask);
                        break;
                    }
                }
            }
            // The running scan works on a copy and cancels outside lock, as copyOfRunningTasks
            // explains; the lock is taken again only for the removal.
            for (TransferTask existTask : service.copyOfRunningTasks()) {
                if (existTask.getTaskId().equals(taskId)) {
                    existTask.cancel();
                    existTask.interrupt();
                    synchronized (service.lock) {
                        service.runningTasks.remove(existTask);
                    }
                    break;
                }
            }
            service.handleDownloadStart(intent);
            return;
        }
    }

    static void onDownloadCancel(UploadAndDownloadService service, Intent intent) {
        String taskId = intent.getStringExtra("task_id");
        // File rows are deleted first, so any later start for this id finds none and
        // enqueueDownload returns without queuing.
        DownloadFileDao.getInstance().deleteByTaskId(CacheDatabase.getInstance(), taskId);
        Intent canceled = new Intent("pj.download.canceled");
        canceled.putExtra("task_id", taskId);
        service.sendBroadcast(canceled);
        // The notification id is the task id narrowed to int, so 4294967297 becomes 1; an id that
        // does not parse as a long throws NumberFormatException here, before either list is
        // touched.
        service.notificationManager.cancel((int) Long.parseLong(taskId));
        synchronized (service.lock) {
            for (TransferTask existTask : service.queuedTasks) {
                if (existTask.getTaskId().equals(taskId)) {
                    existTask.interrupt();
                    service.queuedTasks.remove(existTask);
                    break;
                }
            }
        }
        // Same copy-then-cancel pattern as onDownloadResume, with no restart afterwards.
        for (TransferTask existTask : service.copyOfRunningTasks()) {
            if (existTask.getTaskId().equals(taskId)) {
                existTask.cancel();
                existTask.interrupt();
                synchronized (service.lock) {
                    service.runningTasks.remove(existTask);
                }
                break;
            }
        }
        // One final notifyAll covers both removals and lets the scheduler fill the freed slot.
        synchronized (service.lock) {
            service.lock.notifyAll();
        }
    }

    static void onUploadStart(UploadAndDownloadService service, Intent intent) {
        service.handleUploadStart(intent);
    }

    static void onUploadResume(UploadAndDownloadService service, Intent intent) {
        if (intent != null) {
            String taskId = intent.getStringExtra("task_id");
            synchronized (service.lock) {
                // Same restart scheme as onDownloadResume, ending in handleUploadStart, which
                // rebuilds the task from the row's type.
                for (TransferTask existTask : service.queuedTasks) {
                    if (existTask.getTaskId().equals(taskId)) {
                        existTask.interrupt();
                        service.queuedTasks.remove(existTask);
                        break;
                    }
                }
            }
            for (TransferTask existTask : service.copyOfRunningTasks()) {
                if (existTask.getTaskId().equals(taskId)) {
                    existTask.cancel();
                    existTask.interrupt();
                    synchronized (service.lock) {
                        service.runningTasks.remove(existTask);
                    }
                    break;
                }
            }
            service.handleUploadStart(intent);
            return;
        }
    }

    static void onUploadCancel(UploadAndDownloadService service, Intent intent) {
        String taskId = intent.getStringExtra("task_id");
        // Upload rows go first, so a later start of an upload or upload_all task with this id
        // queues nothing; a share task needs no rows and can still be rebuilt.
        UploadFileTable.getInstance().deleteByTaskId(CacheDatabase.getInstance(), taskId);
        Intent canceled = new Intent("pj.upload.canceled");
        canceled.putExtra("task_id", taskId);
        service.sendBroadcast(canceled);
        // Same task-id-to-int notification id as in onDownloadCancel.
        service.notificationManager.cancel((int) Long.parseLong(taskId));
        synchronized (service.lock) {
            for (TransferTask existTask : service.queuedTasks) {
                if (existTask.getTaskId().equals(taskId)) {
                    existTask.interrupt();
                    service.queuedTasks.remove(existTask);
                    break;
                }
            }
        }
        for (TransferTask existTask : service.copyOfRunningTasks()) {
            if (existTask.getTaskId().equals(taskId)) {
                existTask.cancel();
                existTask.interrupt();
                synchronized (service.lock) {
                    service.runningTasks.remove(existTask);
                }
                break;
            }
        }
        synchronized (service.lock) {
            service.lock.notifyAll();
        }
    }
}
