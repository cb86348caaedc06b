/*
 * Runs the download service against the local server. A 100000-byte file is served at a fixed
 * path, and the service is started with its url, a save folder and isPutItem set to true. The test
 * then waits for a success broadcast naming that url, compares the saved file with the served
 * bytes, and requires at least three server calls for the path.
 */
package com.arcsoft.multhreaddownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.arcsoft.perfect365.Launch;
import com.arcsoft.webapi.WebApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadManageServiceTest {

	/** A style package is fetched in three ranged parts into the save folder and reported done. */
	@Test
	public void downloadsAFileInPartsAndReportsSuccess() throws Exception {
		WebApiServer server = WebApiServer.start();
		final byte[] data = new byte[100000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 31 + i / 7);
		WebApiServer.register("/aphone/resource/look.zip", call -> call.replyFile(data, "application/zip"));
		Application app = RuntimeEnvironment.getApplication();
		File folder = new File(app.getFilesDir(), "download");
		String url = server.url() + "/aphone/resource/look.zip";

		Intent intent = new Intent("android.intent.action.START_MULTHREADDOWNLOAD");
		intent.putExtra("downloadUrl", url);
		intent.putExtra("savepath", folder.getPath());
		intent.putExtra("isPutItem", true);
		Robolectric.buildService(DownloadManageService.class, intent).create().startCommand(0, 1);

		File saved = new File(folder, "look.zip");
		assertTrue("no success broadcast", Launch.await(() -> succeeded(app, url)));
		assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
		assertTrue(server.calls("/aphone/resource/look.zip").size() >= 3);
	}

	/**
	 * Scans every broadcast the application sent for the success action with the url in key1;
	 * Launch.await polls it.
	 */
	static boolean succeeded(Application app, String url) {
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			if (DownloadManageService.ACTION_DOWNLOADSUCCESS_RECEIVED.equals(sent.getAction())
					&& url.equals(sent.getStringExtra("key1")))
				return true;
		return false;
	}
}
