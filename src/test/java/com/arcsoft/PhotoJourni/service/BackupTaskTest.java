/*
 * Runs a real backup plan end to end. Photos are written into a fake media store, and a plan for
 * the Camera folder sends them to the bound Dropbox storage of the cloud replacement. The
 * transfers page is then checked. The plan is restarted through TransferController, as the task
 * manager does, to check that a second run sends only the photos added since the first. Counting
 * the broadcasts the app has sent tells when each run has finished.
 */
package com.arcsoft.PhotoJourni.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.app.AutoBackupActivityTest;
import com.arcsoft.PhotoJourni.app.FromHome;
import com.arcsoft.PhotoJourni.app.MediaStoreFake;
import com.arcsoft.PhotoJourni.app.SettingActivity;
import com.arcsoft.PhotoJourni.app.TaskManagerActivity;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.SignedInCloud;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupTaskTest {
	SignedInCloud cloud;
	Application app;

	@Before
	public void setUp() {
		// Four by four ARGB_8888 pixels take 64 bytes, exactly the size of the direct buffer.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocateDirect(64));
		MediaStoreFake.install();
		// Starting the signed-in cloud empties the file caches and binds the Dropbox account that
		// the plan will use.
		cloud = SignedInCloud.start();
		app = RuntimeEnvironment.getApplication();
	}

	void addPhoto(File folder, String name) throws Exception {
		MediaStoreFake.addPhoto(folder, name, Color.RED, System.currentTimeMillis());
	}

	/**
	 * Counts every intent with this action that the application has sent since the test began, so
	 * the count grows by one for each finished run.
	 */
	int broadcasts(String action) {
		int n = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if (intent.getAction().equals(action))
				n++;
		return n;
	}

	@Test
	public void aBackupPlanSendsTheNewPhotosOfItsFolder() throws Exception {
		File camera = new File(app.getFilesDir(), "Camera");
		addPhoto(camera, "a.jpg");
		addPhoto(camera, "b.jpg");
		addPhoto(new File(app.getFilesDir(), "Other"), "other.jpg");
		// Only the two Camera photos are expected to be sent; "Other" is a separate folder that
		// the plan does not cover.
		AutoBackupActivityTest.newPlan("Camera");
		SignedInCloud.await(() -> broadcasts("pj.backup.successed") == 1);
		assertEquals(1, broadcasts("pj.backup.successed"));
		// Backups land under a folder named after the device model, followed by the local folder
		// name.
		String folder = "/" + Build.MODEL + "/Camera/";
		assertEquals(new File(camera, "a.jpg").length(), cloud.storage().files.get(folder + "a.jpg").data.length);
		assertTrue(cloud.storage().files.containsKey(folder + "b.jpg"));
		assertFalse(cloud.storage().files.containsKey(folder + "other.jpg"));

		// The transfers page has no backup left to do, and says that much.
		SettingActivity settings = FromHome.settings(FromHome.browserStart(), IdRes.drawerHelpButton);
		// The page is opened after the run has finished, so it finds no backup left and its
		// empty-state text appears exactly once.
		settings.findViewById(IdRes.sync_layout).performClick();
		TaskManagerActivity transfers = FromHome.next(settings, TaskManagerActivity.class);
		ArrayList<View> said = new ArrayList<View>();
		transfers.getWindow().getDecorView().findViewsWithText(said, "No backups in progress", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, said.size());

		// The next run, as the task manager restarts a plan, sends only the photo taken since,
		// past one deleted from disk meanwhile.
		addPhoto(camera, "c.jpg");
		addPhoto(camera, "gone.jpg");
		new File(camera, "gone.jpg").delete();
		// a.jpg is removed from the cloud but must not be sent again. This shows the next run
		// picks photos by what it sent before, not by what the cloud holds.
		cloud.storage().files.remove(folder + "a.jpg");
		// The first "pj.backup.start" broadcast carries the id of the plan's task, which is used
		// to read the plan back from the task table.
		String taskId = shadowOf(app).getBroadcastIntents().stream().filter(i -> i.getAction().equals("pj.backup.start"))
				.findFirst().get().getStringExtra("task_id");
		TaskRecord plan = TaskTable.getInstance().getBackupTasksByTaskId(CacheDatabase.getInstance(), taskId).get(0);
		TransferController.getInstance().restartBackup(app, plan, cloud.cloudKey, "");
		// gone.jpg no longer exists on disk, yet the run must still end with a second success
		// broadcast.
		SignedInCloud.await(() -> broadcasts("pj.backup.successed") == 2);
		assertEquals(2, broadcasts("pj.backup.successed"));
		assertTrue(cloud.storage().files.containsKey(folder + "c.jpg"));
		assertFalse(cloud.storage().files.containsKey(folder + "a.jpg"));
	}
}
