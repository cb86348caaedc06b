/*
 * Drives UploadAndDownloadService through TransferController and broadcasts, against the cloud
 * replacement with a bound Dropbox account. The cases are uploads that succeed, fail on a missing
 * file or stop on a full cloud; backup restarts while the service is busy; the cap on running
 * downloads; and listing a cloud folder into the cache. Each test starts the signed-in cloud and
 * creates the service object, so its lock and its running and queued task lists can be read or
 * held. Progress is watched through the broadcasts the app records and through the task rows,
 * while SignedInCloud.await runs the paused main looper. Holding service.lock or the server's
 * calls list holds one side still, so a race is set up in a known order.
 */
package com.arcsoft.PhotoJourni.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.arcsoft.PhotoJourni.app.MediaStoreFake;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudListener;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.DownloadFileDao;
import com.arcsoft.PhotoJourni.cloud.DownloadFileInfo;
import com.arcsoft.PhotoJourni.cloud.ItemsInFolderTable;
import com.arcsoft.PhotoJourni.cloud.SignedInCloud;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.cloud.UploadFileTable;
import com.arcsoft.PhotoJourni.cloud.UploadItem;
import com.arcsoft.PhotoJourni.media.LocalPhotoItem;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.cloudservice.CloudServiceServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UploadAndDownloadServiceTest {
	SignedInCloud cloud;
	Application app;
	UploadAndDownloadService service;

	@Before
	public void setUp() {
		cloud = SignedInCloud.start();
		app = RuntimeEnvironment.getApplication();
		// Robolectric builds the service and runs only its onCreate; the tests then reach its
		// fields directly.
		service = Robolectric.buildService(UploadAndDownloadService.class).create().get();
	}

	/** A photo of the device as the picker hands it on: its media id, file, name and type. */
	PhotoItem photo(long id, String name, byte[] data) throws Exception {
		// Null data writes no file, so the item's path points at nothing, which is what the
		// missing-file test needs.
		File file = new File(app.getFilesDir(), name);
		if (data != null) {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		}
		LocalPhotoItem item = new LocalPhotoItem(null);
		// The given id goes into uploadTime, and the type "image/jpeg" goes into groupName.
		item.uploadTime = id;
		item.filePath = file.getPath();
		item.displayName = name;
		item.groupName = "image/jpeg";
		item.mediaKind = 1;
		return item;
	}

	/**
	 * Returns the task_id of the first "pj.upload.start" broadcast, or null before any upload has
	 * started. Each test that calls it starts a single upload.
	 */
	String lastTaskId() {
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if (intent.getAction().equals("pj.upload.start"))
				return intent.getStringExtra("task_id");
		return null;
	}

	/**
	 * Returns the most recent intent with this action, or null if none was sent, scanning the
	 * whole list on each call.
	 */
	Intent broadcast(String action) {
		Intent found = null;
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The service's threads add to this synchronized list while it is read.
		synchronized (sent) {
			for (Intent intent : sent)
				if (intent.getAction().equals(action))
					found = intent;
		}
		return found;
	}

	@Test
	public void uploadsPhotosRecordsProgressAndBroadcastsSuccess() throws Exception {
		ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
		photos.add(photo(11, "beach.jpg", "beach bytes".getBytes()));
		photos.add(photo(12, "hill.jpg", "hill bytes".getBytes()));
		// Uploads to "@root" land at the top of the storage, as "/beach.jpg" and "/hill.jpg".
		TransferController.getInstance().startUploadFileList(app, "holiday", photos,
				CloudManager.getInstance().findCloudItem(cloud.cloudKey), "@root", 1, 0);
		SignedInCloud.await(() -> broadcast("pj.upload.successed") != null);

		String taskId = lastTaskId();
		assertEquals(taskId, broadcast("pj.upload.successed").getStringExtra("task_id"));
		// total_number counts the two photos of the task.
		assertEquals(2, broadcast("pj.upload.successed").getIntExtra("total_number", 0));
		assertNotNull(broadcast("pj.upload.progressed"));
		assertEquals("beach bytes", new String(cloud.storage().files.get("/beach.jpg").data));
		assertEquals("hill bytes", new String(cloud.storage().files.get("/hill.jpg").data));
		TaskRecord task = TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), taskId);
		assertEquals("succeed", task.state);
		// Progress is stored as a fraction, so a finished task holds 1.0.
		assertEquals(1.0f, task.progress, 0.001f);
		// Every file row of the task must read "upload_succeed", not only the task row.
		for (UploadItem item : UploadFileTable.getInstance().getFilesByTaskId(CacheDatabase.getInstance(), taskId))
			assertEquals("upload_succeed", item.state);
	}

	@Test
	public void aMissingFileFailsTheTaskAndTheRestIsSent() throws Exception {
		ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
		photos.add(photo(21, "gone.jpg", null));
		photos.add(photo(22, "kept.jpg", "kept bytes".getBytes()));
		// gone.jpg has no file behind its path, and its failure must not stop kept.jpg from being
		// sent.
		TransferController.getInstance().startUploadFileList(app, "", photos,
				CloudManager.getInstance().findCloudItem(cloud.cloudKey), "@root", 1, 0);
		SignedInCloud.await(() -> broadcast("pj.upload.failed") != null);

		Intent failed = broadcast("pj.upload.failed");
		assertNotNull(failed);
		// failed_number counts the one missing photo, and the task ends "failed" with reason
		// "failed_other".
		assertEquals(1, failed.getIntExtra("failed_number", 0));
		assertTrue(cloud.storage().files.containsKey("/kept.jpg"));
		TaskRecord task = TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), failed.getStringExtra("task_id"));
		assertEquals("failed", task.state);
		assertEquals("failed_other", task.failedReason);
	}

	@Test
	public void aFullCloudStopsTheTask() throws Exception {
		// A quota of 4 bytes is less than the 14 bytes of "too many bytes", so the only file
		// already overflows it.
		cloud.storage().quota = 4;
		ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
		photos.add(photo(31, "big.jpg", "too many bytes".getBytes()));
		TransferController.getInstance().startUploadFileList(app, "", photos,
				CloudManager.getInstance().findCloudItem(cloud.cloudKey), "@root", 1, 0);
		// lastTaskId is checked for null first, because the task row can be read only once the
		// start broadcast exists. The test waits on the stored state rather than on a broadcast.
		SignedInCloud.await(() -> lastTaskId() != null && "failed".equals(
				TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), lastTaskId()).state));

		TaskRecord task = TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), lastTaskId());
		assertEquals("failed", task.state);
		assertEquals("failed_cloud_is_full", task.failedReason);
		// The task stops with reason "failed_cloud_is_full" and the file is never stored.
		assertFalse(cloud.storage().files.containsKey("/big.jpg"));
	}

	@Test
	public void restartingABackupKeepsTheUploadWaitingInTheQueue() throws Exception {
		MediaStoreFake.install();
		AtomicReference<String> backupId = new AtomicReference<String>();
		// Starts a plan over media id 7 in folder "Camera", and the callback keeps the plan's task
		// id. The first run is awaited so the plan is in the task table before it is restarted.
		TransferController.getInstance().startAutoBackPlan(app, "phone", new ArrayList<Long>(Arrays.asList(7L)),
				new ArrayList<String>(Arrays.asList("Camera")), cloud.cloudKey, "", backupId::set);
		SignedInCloud.await(() -> broadcast("pj.backup.successed") != null);
		TaskRecord plan = TaskTable.getInstance().getBackupTasksByTaskId(CacheDatabase.getInstance(), backupId.get()).get(0);

		// The manager takes nothing from the queue while an upload comes in and the plan restarts.
		ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
		photos.add(photo(41, "late.jpg", "late bytes".getBytes()));
		// While this thread holds service.lock, the service is expected to take nothing from its
		// queue, so the upload and the restart both arrive before it picks its next task.
		synchronized (service.lock) {
			TransferController.getInstance().startUploadFileList(app, "", photos,
					CloudManager.getInstance().findCloudItem(cloud.cloudKey), "@root", 1, 0);
			// Sleeps until the upload's start broadcast is recorded, so the upload is known to be
			// queued before the restart.
			while (lastTaskId() == null)
				Thread.sleep(10);
			TransferController.getInstance().restartBackup(app, plan, cloud.cloudKey, "");
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Once the lock is released, the upload must still run and succeed, so the restart must
		// not drop it from the queue.
		SignedInCloud.await(() -> broadcast("pj.upload.successed") != null);
		assertNotNull(broadcast("pj.upload.successed"));
		assertEquals("late bytes", new String(cloud.storage().files.get("/late.jpg").data));
	}

	@Test
	public void restartingARunningBackupCancelsTheRunItReplaces() throws Exception {
		MediaStoreFake.install();
		AtomicReference<String> backupId = new AtomicReference<String>();
		TransferController.getInstance().startAutoBackPlan(app, "phone", new ArrayList<Long>(Arrays.asList(7L)),
				new ArrayList<String>(Arrays.asList("Camera")), cloud.cloudKey, "", backupId::set);
		SignedInCloud.await(() -> broadcast("pj.backup.successed") != null);
		TaskRecord plan = TaskTable.getInstance().getBackupTasksByTaskId(CacheDatabase.getInstance(), backupId.get()).get(0);

		// The cloud holds its answers while a run starts and the plan is restarted again.
		BackupTask first;
		// Holding server.calls keeps the cloud from answering, so the first restarted run stays
		// running while the plan is restarted a second time.
		synchronized (cloud.server.calls) {
			TransferController.getInstance().restartBackup(app, plan, cloud.cloudKey, "");
			// SignedInCloud.await runs the main looper, which lets the first restart reach the
			// service.
			SignedInCloud.await(() -> !service.runningTasks.isEmpty());
			first = (BackupTask) service.runningTasks.get(0);
			TransferController.getInstance().restartBackup(app, plan, cloud.cloudKey, "");
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The second restart must cancel the run it replaces; the new run then ends "succeed" and
		// both task lists end empty.
		assertTrue(first.cancelled);
		SignedInCloud.await(() -> service.runningTasks.isEmpty() && service.queuedTasks.isEmpty());
		assertEquals("succeed", TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), backupId.get()).state);
	}

	@Test
	public void cancellingARunningDownloadStartsOneThatWaits() throws Exception {
		// Six photos in the cloud, listed by a sync, each with a download task.
		for (int i = 1; i <= 6; i++) {
			// Puts six plain files, /p1.jpg to /p6.jpg, in storage. A sync follows so the cache
			// knows them before their downloads start.
			CloudServiceServer.Node photo = new CloudServiceServer.Node(false);
			photo.data = ("photo " + i).getBytes();
			cloud.storage().files.put("/p" + i + ".jpg", photo);
		}
		final AtomicBoolean synced = new AtomicBoolean();
		// The listener sets synced only when onError is called with kind 1, and the test waits for
		// that.
		CloudManager.getInstance().startFolderSyncAlt(cloud.cloudKey, "*/*", false, new CloudListener() {
			public void onError(int errorKind, String cloudType) { synced.set(errorKind == 1); }
			public void onRemove(String cloudType) { }
			public void onSync(String tag, List<PhotoItem> added, List<PhotoItem> deleted) { }
			public void onStart(String cloudType) { }
		});
		SignedInCloud.await(synced::get);
		String user = CloudManager.getInstance().findCloudItem(cloud.cloudKey).getSessionKey();
		// Each of the tasks "901" to "906" gets one waiting download file, whose user id is the
		// session key read above.
		for (int i = 1; i <= 6; i++) {
			TaskRecord task = new TaskRecord();
			task.taskId = "90" + i;
			task.totalNum = 1;
			task.state = "wait";
			task.type = "download";
			task.cloudIdFrom = cloud.cloudKey;
			task.priority = 16;
			TaskTable.getInstance().insertTask(CacheDatabase.getInstance(), task);
			DownloadFileInfo file = new DownloadFileInfo();
			file.cloudFileId = "/p" + i + ".jpg";
			file.cloudUserId = user;
			file.filePath = MediaUtils.photoFolder + "/p" + i + ".jpg";
			file.state = "download_waiting";
			file.taskId = task.taskId;
			DownloadFileDao.getInstance().insert(CacheDatabase.getInstance(), file);
		}

		// The cloud holds its answers: five downloads run, the sixth waits, and a running one is cancelled.
		TransferTask waiting;
		synchronized (cloud.server.calls) {
			// With the cloud not answering, each started download stays running, so the six starts
			// fill every running slot.
			for (int i = 1; i <= 6; i++)
				app.sendBroadcast(new Intent("pj.download.start").putExtra("task_id", "90" + i));
			// Exactly five downloads are expected to run at once, with the sixth waiting in
			// queuedTasks, which is read under service.lock.
			SignedInCloud.await(() -> service.copyOfRunningTasks().size() == 5);
			synchronized (service.lock) {
				waiting = service.queuedTasks.get(0);
			}
			// Cancelling the first running download must free a slot, and the waiting download
			// must take it while the cloud still holds its answers.
			TransferController.getInstance().cancelTask(app, TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(),
					service.copyOfRunningTasks().get(0).getTaskId()));
			SignedInCloud.await(() -> service.copyOfRunningTasks().contains(waiting));
			assertTrue("the waiting download starts", service.copyOfRunningTasks().contains(waiting));
		}
		// Once the cloud answers again, the test waits for every download to end, then deletes the
		// task and file rows, which the static database would otherwise keep.
		SignedInCloud.await(() -> service.copyOfRunningTasks().isEmpty());
		for (int i = 1; i <= 6; i++) {
			TaskTable.getInstance().deleteTask(CacheDatabase.getInstance(), "90" + i);
			DownloadFileDao.getInstance().deleteByTaskId(CacheDatabase.getInstance(), "90" + i);
		}
	}

	/** The items of a cloud folder as the browser lists them: id and type (1 file, 2 folder). */
	static List<String> children(String user, String folder) {
		List<String> found = new ArrayList<String>();
		// Reads column 0 as the item id and column 2 as its type, from the dropbox items of the
		// given user and folder, giving strings such as "/Trip 2".
		Cursor cursor = ItemsInFolderTable.getInstance().queryChildrenByType(CacheDatabase.getInstance(), "dropbox", user, folder, 0);
		while (cursor.moveToNext())
			found.add(cursor.getString(0) + " " + cursor.getInt(2));
		cursor.close();
		return found;
	}

	@Test
	public void listsACloudFolderAndItsSubfolder() throws Exception {
		CloudServiceServer.Storage storage = cloud.storage();
		// A folder with one file inside, so the sync has to list both the root and the subfolder.
		storage.files.put("/Trip", new CloudServiceServer.Node(true));
		CloudServiceServer.Node sea = new CloudServiceServer.Node(false);
		sea.data = "sea bytes".getBytes();
		storage.files.put("/Trip/sea.jpg", sea);
		final AtomicBoolean synced = new AtomicBoolean();
		CloudManager.getInstance().startFolderSyncAlt(cloud.cloudKey, "*/*", false, new CloudListener() {
			public void onError(int errorKind, String cloudType) { synced.set(errorKind == 1); }
			public void onRemove(String cloudType) { }
			public void onSync(String tag, List<PhotoItem> added, List<PhotoItem> deleted) { }
			public void onStart(String cloudType) { }
		});
		SignedInCloud.await(synced::get);
		assertTrue(synced.get());

		// The session key is what children passes as the user when it queries the cache's rows.
		String user = CloudManager.getInstance().findCloudItem(cloud.cloudKey).getSessionKey();
		// The root must list /Trip as type 2, and /Trip must hold only sea.jpg, as type 1.
		assertTrue(children(user, "@root").contains("/Trip 2"));
		assertEquals(Arrays.asList("/Trip/sea.jpg 1"), children(user, "/Trip"));
	}
}
