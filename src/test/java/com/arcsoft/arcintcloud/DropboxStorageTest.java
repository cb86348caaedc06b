/*
 * Tests DropboxStorage against a local CloudServiceServer that is reset before each test, and
 * tests thumbnail sources pointed at an address that refuses connections. run starts a CloudTask
 * and pumps the paused main looper until the task reports something other than progress; signIn
 * uses run with the web-view task to get a session. The tests cover an upload past the quota, a
 * download that starts at an offset, an upload without signing in, and sources whose connection
 * fails reading as empty streams.
 */
package com.arcsoft.arcintcloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.arcsoft.cloudservice.CloudServiceServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DropboxStorageTest {
	CloudServiceServer server;

	@Before
	public void setUp() {
		server = CloudServiceServer.start();
		// The server outlives each test, so reset clears what earlier tests stored.
		server.reset();
	}

	/** Runs the task and the main looper until it reports something other than progress. */
	static Object[] run(CloudTask task, AtomicReference<ErrorCode> error) {
		final AtomicReference<Object[]> result = new AtomicReference<Object[]>();
		task.setCallback(new TaskCallback() {
			@Override
			public void onResult(Object[] args, ErrorCode code) {
				// kErrCode_Event results are progress and are skipped; the first other code is the
				// outcome, and its args are kept.
				if (code != ErrorCode.kErrCode_Event) {
					result.set(args);
					error.set(code);
				}
			}
		});
		task.begin();
		long end = System.currentTimeMillis() + 60000;
		// Loops until a code is set or 60 seconds pass, running main-looper work and then sleeping
		// 10 ms each pass so background threads can progress; on timeout it returns null with the
		// code still null.
		while (error.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(10); } catch (InterruptedException e) { }
		}
		return result.get();
	}

	DropboxStorage signIn() {
		DropboxStorage storage = new DropboxStorage("key", "secret");
		AtomicReference<ErrorCode> error = new AtomicReference<ErrorCode>();
		// The session key used by the tests exists only after this task succeeds.
		run(storage.createWebViewTask(new android.webkit.WebView(org.robolectric.RuntimeEnvironment.getApplication())), error);
		assertEquals(ErrorCode.kErrCode_Succeed, error.get());
		return storage;
	}

	@Test
	public void uploadPastTheQuotaReportsCloudFull() {
		DropboxStorage storage = signIn();
		// A quota of 4 bytes against the 9 bytes of "too large" must end in kErrCode_Cloud_Full.
		server.storage(storage.getSessionKey()).quota = 4;
		byte[] data = "too large".getBytes();
		AtomicReference<ErrorCode> error = new AtomicReference<ErrorCode>();
		run(storage.createUploadTask("@root", "b.jpg", null, "image/jpeg", new ByteArrayInputStream(data), data.length), error);
		assertEquals(ErrorCode.kErrCode_Cloud_Full, error.get());
	}

	@Test
	public void aDownloadResumesFromWhatIsAlreadyThere() throws Exception {
		DropboxStorage storage = signIn();
		CloudServiceServer.Node photo = new CloudServiceServer.Node(false);
		photo.data = "0123456789".getBytes();
		server.storage(storage.getSessionKey()).files.put("/a.jpg", photo);
		// Reading the 10-byte file from offset 4 leaves 10 − 4 = 6 bytes, "456789".
		StreamResult rest = storage.createStream(new File("/a.jpg", storage, "/a.jpg"), 4);
		assertEquals(6, rest.getLength());
		assertEquals("456789", new String(rest.openStream().readAllBytes()));
	}

	@Test
	public void uploadWithoutSignInEnds() {
		// No sign-in has run, so there is no session, and the upload ends in kErrCode_NetIO.
		DropboxStorage storage = new DropboxStorage("key", "secret");
		byte[] data = "photo".getBytes();
		AtomicReference<ErrorCode> error = new AtomicReference<ErrorCode>();
		run(storage.createUploadTask("@root", "a.jpg", null, "image/jpeg", new ByteArrayInputStream(data), data.length), error);
		assertEquals(ErrorCode.kErrCode_NetIO, error.get());
	}

	@Test
	public void aThumbnailWhoseServerCannotBeReachedReadsAsNoData() throws Exception {
		// Nothing listens on port 1, so each thumbnail's connection fails.
		UrlStreamThumb photo = new UrlStreamThumb();
		photo.setUrl("http://127.0.0.1:1/a.jpg");
		UrlDownloadSource size = new UrlDownloadSource();
		size.setUrl("https://127.0.0.1:1/a.jpg");
		BoxDownloadSource box = new BoxDownloadSource(new BoxProvider(org.robolectric.RuntimeEnvironment.getApplication(), "key", "secret"));
		box.setUrl("https://127.0.0.1:1/a.jpg");
		UrlInputSource item = new UrlInputSource();
		item.setUrl("http://127.0.0.1:1/a.jpg");
		DriveFileSource drive = new DriveFileSource(new GoogleDriveService("key", "secret"));
		drive.setUrl("https://127.0.0.1:1/a.jpg");
		// Each source type, opened on the refused address, gives a stream with 0 bytes available
		// that ends on its first read instead of throwing.
		for (ImageInfo thumb : new ImageInfo[] {photo, size, box, item, drive}) {
			try (InputStream in = thumb.openStream()) {
				assertEquals(0, in.available());
				assertEquals(-1, in.read(new byte[8], 0, 8));
			}
		}
	}
}
