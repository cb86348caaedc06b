package com.arcsoft.PhotoJourni.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.arcsoft.cloudservice.CloudServiceServer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the cloud replacement running, CloudManager started, an account of the photo cloud
 * service signed in and a Dropbox account bound to it, through the CloudManager calls the login
 * and bind screens make.
 */
public final class SignedInCloud {
	public final CloudServiceServer server;
	/** The bound account's key, "dropbox-" and its user id. */
	public final String cloudKey;

	private SignedInCloud(CloudServiceServer server, String cloudKey) {
		this.server = server;
		this.cloudKey = cloudKey;
	}

	public static SignedInCloud start() {
		CloudServiceServer server = CloudServiceServer.start();
		server.reset();
		server.addAccount("me@example.com", "secret1");
		CloudManager manager = CloudManager.getInstance();
		manager.init(RuntimeEnvironment.getApplication());
		// The storage starts empty, and so does the app's cache of its files, as on a new install.
		for (String table : new String[] { "file", "folder", "items_in_folder" })
			CacheDatabase.getWritableDb().delete(table, null, null);
		Answer login = new Answer();
		manager.openCloudFile("me@example.com", "secret1", login);
		assertEquals(1, login.await());
		Answer bind = new Answer();
		manager.openCloudView("dropbox", new WebView(RuntimeEnvironment.getApplication()), bind);
		assertEquals(1, bind.await());
		return new SignedInCloud(server, (String) bind.result.get());
	}

	public CloudServiceServer.Storage storage() {
		return server.storage(CloudManager.getInstance().findCloudItem(cloudKey).getSessionKey());
	}

	/**
	 * Runs the main looper, its clock going on with the real one, until the condition holds, for at
	 * most a minute.
	 */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}

	/** A listener that keeps the code and result of its answer. */
	public static final class Answer implements ProgressListener {
		public final AtomicInteger code = new AtomicInteger(-1);
		public final AtomicReference<Object> result = new AtomicReference<Object>();

		@Override
		public void onProgress(int percent, int current, int total) {
		}

		@Override
		public void onProgressDetail(int code, int requestId, int type, Object token) {
			result.set(token);
			this.code.set(code);
		}

		public int await() {
			SignedInCloud.await(() -> code.get() != -1);
			return code.get();
		}
	}
}
