/*
 * Checks the transfers page against tasks written straight into the task table and against the
 * broadcasts the transfer service sends. In one test a download goes from waiting to processing to
 * done and then leaves the list. In the other, a waiting backup that takes over a cancelled one's
 * row must not keep its "Processing" label. Tasks are inserted before the page opens so that it
 * reads them when it loads. Each test deletes its rows at the end, because the database outlives
 * the test.
 */
package com.arcsoft.PhotoJourni.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerActivityTest {

	/**
	 * Searches the page's items in order for the one whose cloudInfo has this task id. Items with
	 * no cloudInfo are skipped, and null means the task is no longer listed.
	 */
	static TaskItem row(TaskManagerActivity activity, String taskId) {
		for (TaskItem item : activity.listItems) {
			if (item.cloudInfo != null && taskId.equals(item.cloudInfo.taskId)) {
				return item;
			}
		}
		return null;
	}

	@Test
	public void aDownloadShowsItsProgressAndLeavesTheListWhenDone() throws Exception {
		PhotoActivity browser = FromHome.browserStart();
		TaskRecord download = new TaskRecord();
		download.taskId = "t1";
		download.taskName = "Holiday";
		download.type = "download";
		download.state = "wait";
		download.totalNum = 4;
		download.cloudIdFrom = "dropbox-1";
		TaskTable.getInstance().insertTask(CacheDatabase.getInstance(), download);

		SettingActivity settings = FromHome.settings(browser, IdRes.drawerHelpButton);
		settings.findViewById(IdRes.sync_layout).performClick();
		TaskManagerActivity activity = FromHome.next(settings, TaskManagerActivity.class);
		assertEquals("wait", row(activity, "t1").cloudInfo.state);

		// A broadcast reaches the page's receiver only once the main looper runs, hence the idle
		// after each send.
		Intent progress = new Intent("pj.download.progressed");
		progress.putExtra("task_id", "t1");
		progress.putExtra("task_progress", 0.5f);
		RuntimeEnvironment.getApplication().sendBroadcast(progress);
		shadowOf(Looper.getMainLooper()).idle();
		// A progress of 0.5 is kept as is and also moves the state from "wait" to "process".
		assertEquals(0.5f, row(activity, "t1").progress, 0f);
		assertEquals("process", row(activity, "t1").cloudInfo.state);

		Intent done = new Intent("pj.download.successed");
		done.putExtra("task_id", "t1");
		RuntimeEnvironment.getApplication().sendBroadcast(done);
		shadowOf(Looper.getMainLooper()).idle();
		// Success first gives the row type 6 while it is still listed; the row is removed only
		// after time passes.
		assertEquals(6, row(activity, "t1").type);
		// Advancing the clock by 3 seconds runs the delayed removal, so the row must be gone by
		// then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(row(activity, "t1"));
		// The task table outlives the test (a static database): leave no record behind.
		TaskTable.getInstance().deleteTask(CacheDatabase.getInstance(), "t1");
	}

	/**
	 * Writes a waiting backup of three photos, from folder id "7" named "Camera" to "dropbox-1".
	 */
	static void insertBackup(String taskId, String name) {
		TaskRecord backup = new TaskRecord();
		backup.taskId = taskId;
		backup.taskName = name;
		backup.type = "backup";
		backup.state = "wait";
		backup.totalNum = 3;
		backup.cloudIdTo = "dropbox-1";
		backup.folderIdFrom = "7";
		backup.folderNameFrom = "Camera";
		TaskTable.getInstance().insertTask(CacheDatabase.getInstance(), backup);
	}

	@Test
	public void aWaitingBackupTakingTheRowOfAProcessingOneDoesNotReadProcessing() throws Exception {
		PhotoActivity browser = FromHome.browserStart();
		insertBackup("b1", "Phone");
		insertBackup("b2", "Tablet");
		SettingActivity settings = FromHome.settings(browser, IdRes.drawerHelpButton);
		settings.findViewById(IdRes.sync_layout).performClick();
		TaskManagerActivity activity = FromHome.next(settings, TaskManagerActivity.class);
		ArrayList<View> said = new ArrayList<View>();

		// The first backup sends a photo, then is cancelled: the second moves up into its row.
		Intent progress = new Intent("pj.backup.progressed");
		// The progress broadcast carries no task_progress extra, yet b1's row is still expected to
		// show its processing text, and exactly once.
		progress.putExtra("task_id", "b1");
		RuntimeEnvironment.getApplication().sendBroadcast(progress);
		shadowOf(Looper.getMainLooper()).idle();
		activity.getWindow().getDecorView().findViewsWithText(said, "Processing", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, said.size());
		Intent canceled = new Intent("pj.backup.canceled");
		canceled.putExtra("task_id", "b1");
		RuntimeEnvironment.getApplication().sendBroadcast(canceled);
		shadowOf(Looper.getMainLooper()).idle();
		// After b1 is cancelled, b2 is still "wait" and no view may read "Processing". The reused
		// row has to drop the label of the task it showed before.
		assertEquals("wait", row(activity, "b2").cloudInfo.state);
		said.clear();
		activity.getWindow().getDecorView().findViewsWithText(said, "Processing", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(0, said.size());
		TaskTable.getInstance().deleteTask(CacheDatabase.getInstance(), "b1");
		TaskTable.getInstance().deleteTask(CacheDatabase.getInstance(), "b2");
	}
}
