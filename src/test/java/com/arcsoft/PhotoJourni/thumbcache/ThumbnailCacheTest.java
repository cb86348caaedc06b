/*
 * Exercises the thumbnail cache's on-disk handling through ThumbnailCache's static save methods.
 * It covers a resumed download that appends to a partial temp file and ends up under its kept
 * name, reuse of a kept file without reading the new stream, and refusal to keep an empty
 * download. It also runs two saves of one name at once, and a save cancelled through a DataStore
 * task. Latches fix the order in which threads reach each point, so each race plays out the same
 * way on every run. All files live in ThumbnailCache.cacheDir and at the temp path tempFilePath
 * gives for a name.
 */
package com.arcsoft.PhotoJourni.thumbcache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailCacheTest {

	/**
	 * Builds n repeatable bytes, each being i*31+seed cut to a byte, so equal arguments give equal
	 * arrays and different seeds give different content; for example bytes(3, 1) is 1, 32, 63.
	 */
	private static byte[] bytes(int n, int seed) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			b[i] = (byte) (i * 31 + seed);
		}
		return b;
	}

	@Test
	public void aDownloadResumesItsTempFileAndIsKeptUnderItsName() throws Exception {
		byte[] whole = bytes(20000, 1);
		// The temp file is written straight into the cache directory below, so the directory has
		// to exist first.
		new File(ThumbnailCache.cacheDir).mkdirs();
		// The first 16384 bytes came in an earlier, broken download.
		try (FileOutputStream out = new FileOutputStream(ThumbnailCache.tempFilePath("a.jpg"))) {
			// Only the first 16384 of the 20000 bytes go into the temp file; the stream below
			// carries the other 3616, and 16384 is passed as the size already present.
			out.write(whole, 0, 16384);
		}
		final ArrayList<Long> progress = new ArrayList<Long>();
		ProgressListener listener = new ProgressListener() {
			@Override
			public void onProgress(long size, long progressSize) {
				progress.add(progressSize);
			}
		};
		InputStream rest = new ByteArrayInputStream(whole, 16384, whole.length - 16384);
		String path = ThumbnailCache.saveToCacheWithProgress(rest, "a.jpg", whole.length, 16384, listener);

		assertEquals(ThumbnailCache.cacheDir + "/a.jpg", path);
		assertArrayEquals(whole, Files.readAllBytes(new File(path).toPath()));
		assertFalse(new File(ThumbnailCache.tempFilePath("a.jpg")).exists());
		// The last progress value is 3616 (20000 − 16384), the bytes this call read, not the
		// file's full length.
		assertEquals(Long.valueOf(whole.length - 16384), progress.get(progress.size() - 1));

		// Once kept, the file is reused: the stream is not read and progress reports it whole.
		progress.clear();
		// The 5-byte stream and size 7 match nothing about the kept file, so equal contents show
		// the stream was ignored, and the first progress value shows the given size 7 is what gets
		// reported.
		String again = ThumbnailCache.saveToCacheWithProgress(new ByteArrayInputStream(bytes(5, 9)), "a.jpg", 7, 0, listener);
		assertEquals(path, again);
		assertArrayEquals(whole, Files.readAllBytes(new File(path).toPath()));
		assertEquals(Long.valueOf(7), progress.get(0));

		// An empty download keeps nothing.
		assertNull(ThumbnailCache.saveToCache(new ByteArrayInputStream(new byte[0]), "empty.jpg"));
		assertFalse(new File(ThumbnailCache.cacheDir + "/empty.jpg").exists());

		// Two downloads of one name at once, as two loads of one grid cell: the one that ends
		// second keeps the file that the first one put in place.
		final byte[] thumb = bytes(3000, 5);
		// opened fires when the other thread's save first reads its stream; firstDone keeps that
		// read blocked until the main thread's save of the same name has returned.
		final CountDownLatch opened = new CountDownLatch(1), firstDone = new CountDownLatch(1);
		final String[] second = new String[1];
		// A one-element array lets the lambda hand its result back to the test thread.
		Thread other = new Thread(() -> second[0] = ThumbnailCache.saveToCache(new ByteArrayInputStream(thumb) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				opened.countDown();
				try {
					firstDone.await(60, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				return super.read(b, off, len);
			}
		}, "c.jpg"));
		other.start();
		// Waiting for opened means the other save has started before the main one, yet it can only
		// finish after it.
		assertTrue(opened.await(60, TimeUnit.SECONDS));
		String first = ThumbnailCache.saveToCache(new ByteArrayInputStream(thumb), "c.jpg");
		firstDone.countDown();
		other.join(60000);
		// Both saves give the same path and the file still holds the 3000 bytes, so the save that
		// ends second keeps the file the first one put in place.
		assertEquals(first, second[0]);
		assertArrayEquals(thumb, Files.readAllBytes(new File(first).toPath()));
	}

	@Test
	public void aDownloadCancelledThroughTheDataStoreLeavesNoFile() throws Exception {
		// The kept path for b.jpg, passed to saveToCacheCancelable as its target alongside the
		// bare name.
		final String target = ThumbnailCache.cacheDir + "/b.jpg";
		new File(ThumbnailCache.cacheDir).mkdirs();
		final CountDownLatch reading = new CountDownLatch(1);
		final CountDownLatch cancelled = new CountDownLatch(1);
		// A slow source: it hands out 1 KB at a time and waits for the cancel after the first.
		final InputStream slow = new InputStream() {
			// left counts the 64 KB source down 1 KB per read; read(byte[]) only reports 1024
			// bytes, so the buffer's content is whatever the caller had in it.
			int left = 64 * 1024;

			@Override
			public int read() {
				// Single-byte reads end the stream at once, so data only comes through
				// read(byte[]).
				return -1;
			}

			@Override
			public int read(byte[] b) throws java.io.IOException {
				if (left <= 0) {
					return -1;
				}
				// The first read signals that the save is under way; every read then blocks until
				// cancelled is counted down, so the cancel happens while a read is in progress.
				reading.countDown();
				try {
					cancelled.await(60, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// read may only throw IOException, so an interrupt is wrapped in one.
					throw new java.io.IOException(e);
				}
				left -= 1024;
				return 1024;
			}
		};
		DataStore store = new DataStore("test");
		final CountDownLatch done = new CountDownLatch(1);
		// Starting at "unset" means the null checked later proves onTaskReady ran and stored a
		// null result.
		final String[] result = {"unset"};
		Task<String> task = store.submit(new Fetcher<String>() {
			@Override
			public String fetch(JobContext jc) {
				// The task's JobContext goes into the save, which is how store.cancelAll reaches
				// the running download.
				return ThumbnailCache.saveToCacheCancelable(slow, target, 64 * 1024, 0, "b.jpg", null, jc);
			}
		}, new TaskListener<String>() {
			@Override
			public void onTaskReady(Task<String> t) {
				result[0] = t.getResult();
				done.countDown();
			}
		});
		assertTrue(reading.await(60, TimeUnit.SECONDS));
		// Cancel first, then free the blocked read, so the save finds itself cancelled once that
		// read returns.
		store.cancelAll();
		cancelled.countDown();
		assertTrue(done.await(60, TimeUnit.SECONDS));

		assertTrue(task.isDone());
		assertTrue(task.isCancelled());
		assertNull(result[0]);
		assertFalse(new File(target).exists());
		assertFalse(new File(ThumbnailCache.tempFilePath("b.jpg")).exists());
		// The store is released after the checks.
		store.release();
	}
}
