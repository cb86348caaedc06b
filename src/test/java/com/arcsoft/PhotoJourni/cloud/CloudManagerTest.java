package com.arcsoft.PhotoJourni.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.arcsoft.cloudservice.CloudServiceServer;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CloudManagerTest {
	CloudServiceServer server;

	@Before
	public void setUp() {
		server = CloudServiceServer.start();
		server.reset();
		CloudManager.getInstance().init(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until the condition holds, for at most 10 seconds. */
	static void await(java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(10); } catch (InterruptedException e) { }
		}
	}

	@Test
	public void feedbackReachesTheServiceAndItsAnswerComesBack() throws Exception {
		final AtomicInteger answer = new AtomicInteger(-1);
		final AtomicInteger answeredId = new AtomicInteger();
		int id = CloudManager.getInstance().createCloudRequest("me@example.com", "", "Uploads are slow", "2.1",
				new ProgressListener() {
					@Override
					public void onProgress(int percent, int current, int total) {
					}

					@Override
					public void onProgressDetail(int code, int requestId, int type, Object token) {
						answeredId.set(requestId);
						answer.set(code);
					}
				});
		await(() -> answer.get() != -1);
		assertEquals(1, answer.get());
		assertEquals(id, answeredId.get());
		assertEquals("Uploads are slow", server.requests.get("Feedback").get(0).getString("content"));
		assertEquals("me@example.com", server.requests.get("Feedback").get(0).getString("email"));
	}
}
