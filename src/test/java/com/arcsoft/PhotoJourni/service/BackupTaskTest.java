package com.arcsoft.PhotoJourni.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.SignedInCloud;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.cloud.TestHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BackupTaskTest {
	/** The device's photos: id, bucket, file. */
	static final List<Object[]> photos = new ArrayList<Object[]>();

	/** Test helper: the media store's answers about those photos. */
	public static class FakeMediaStore extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			List<String> columns = Arrays.asList(projection);
			MatrixCursor cursor = new MatrixCursor(projection);
			if (columns.contains("COUNT(_id)")) {
				long size = 0;
				int count = 0;
				for (Object[] photo : photos)
					if (String.valueOf(photo[1]).equals(args[2])) {
						size += ((File) photo[2]).length();
						count++;
					}
				cursor.addRow(new Object[] { size, count });
				return cursor;
			}
			for (Object[] photo : photos) {
				File file = (File) photo[2];
				boolean match = selection.startsWith("_id") ? String.valueOf(photo[0]).equals(args[0])
						: String.valueOf(photo[1]).equals(args[0]);
				if (!match)
					continue;
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					switch (projection[i]) {
					case "_id": row[i] = photo[0]; break;
					case "media_type": row[i] = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE; break;
					case "_data": row[i] = file.getPath(); break;
					case "mime_type": row[i] = "image/jpeg"; break;
					case "title": row[i] = file.getName(); break;
					case "_size": row[i] = file.length(); break;
					case "date_modified": row[i] = file.lastModified() / 1000; break;
					default: row[i] = 0;
					}
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	SignedInCloud cloud;
	Application app;

	@Before
	public void setUp() {
		photos.clear();
		Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
		cloud = SignedInCloud.start();
		app = RuntimeEnvironment.getApplication();
		TransferController.getInstance().setAppCallback(Robolectric.buildActivity(TestHost.class).create().get());
		Robolectric.buildService(UploadAndDownloadService.class).create();
	}

	void addPhoto(long id, long bucket, String name) throws Exception {
		File file = new File(app.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write((name + " bytes").getBytes());
		out.close();
		photos.add(new Object[] { id, bucket, file });
	}

	int broadcasts(String action) {
		int n = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if (intent.getAction().equals(action))
				n++;
		return n;
	}

	@Test
	public void aBackupPlanSendsTheNewPhotosOfItsFolder() throws Exception {
		addPhoto(41, 7, "a.jpg");
		addPhoto(42, 7, "b.jpg");
		addPhoto(43, 8, "other.jpg");
		ArrayList<Long> buckets = new ArrayList<Long>(Arrays.asList(7L));
		ArrayList<String> names = new ArrayList<String>(Arrays.asList("Camera"));
		TransferController.getInstance().startAutoBackPlan(app, "Plan 1", buckets, names, cloud.cloudKey, "", id -> { });
		SignedInCloud.await(() -> broadcasts("pj.backup.successed") == 1);
		assertEquals(1, broadcasts("pj.backup.successed"));
		String folder = "/" + Build.MODEL + "/Camera/";
		assertEquals("a.jpg bytes", new String(cloud.storage().files.get(folder + "a.jpg").data));
		assertTrue(cloud.storage().files.containsKey(folder + "b.jpg"));
		assertFalse(cloud.storage().files.containsKey(folder + "other.jpg"));

		// The next run sends only the photo taken since.
		addPhoto(44, 7, "c.jpg");
		cloud.storage().files.remove(folder + "a.jpg");
		String taskId = shadowOf(app).getBroadcastIntents().stream().filter(i -> i.getAction().equals("pj.backup.start"))
				.findFirst().get().getStringExtra("task_id");
		TaskRecord plan = TaskTable.getInstance().getBackupTasksByTaskId(CacheDatabase.getInstance(), taskId).get(0);
		TransferController.getInstance().restartBackup(app, plan, cloud.cloudKey, "");
		SignedInCloud.await(() -> broadcasts("pj.backup.successed") == 2);
		assertTrue(cloud.storage().files.containsKey(folder + "c.jpg"));
		assertFalse(cloud.storage().files.containsKey(folder + "a.jpg"));
	}
}
