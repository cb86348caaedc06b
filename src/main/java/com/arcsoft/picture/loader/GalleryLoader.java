/*
 * Serves photo list entries and queued thumbnail loads from a LoveThumbnailSource, which is
 * created with this loader as its observer and starts loading its files at construction. A
 * LoadTaskQueue runs the loads on one worker thread. The observer callbacks onStop and onStart set
 * and clear the paused flag, and onStart also wakes one waiter on lock.
 */
package com.arcsoft.picture.loader;

import android.content.Context;

import com.arcsoft.picture.thumbnail.ImageEntry;
import com.arcsoft.picture.thumbnail.LoveThumbnailObserver;
import com.arcsoft.picture.thumbnail.LoveThumbnailSource;

import java.util.ArrayList;

public final class GalleryLoader implements PhotoLoader, LoveThumbnailObserver {
	private Context context;
	private LoveThumbnailSource source;

	private LoadTaskQueue queue;
	private volatile boolean paused = false;
	private Object lock = new Object();
	private volatile boolean stopRequested = false;
	private Thread workerThread = null;

	private GalleryLoader(Context context) {
		this.context = context;
		source = LoveThumbnailSource.create(context, this);
		queue = new LoadTaskQueue(source);
		if (source != null)
			source.loadLoveFiles();
	}

	public static GalleryLoader create(Context context) {
		return new GalleryLoader(context);
	}

	/**
	 * Acts only when workerThread is set: it raises stopRequested and blocks until that thread
	 * ends.
	 */
	public static void shutdown(GalleryLoader loader) {
		if (loader != null && loader.workerThread != null) {
			loader.stopRequested = true;
			try {
				loader.workerThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void clear() {
		queue.clear2();
	}

	@Override
	public final void requestLoad(ImageCallback callback, int postion) {
		queue.requestLoad(callback, postion);
	}

	@Override
	public final ArrayList<ImageEntry> getItems() {
		return source.getItems();
	}

	/**
	 * init is static, but it runs only when a source was created.
	 */
	public final void startScan() {
		if (source != null) {
			LoveThumbnailSource.init();
		}
	}

	@Override
	public final void onStart() {
		paused = false;
		synchronized (lock) {
			lock.notify();
		}
	}

	@Override
	public final void onStop() {
		paused = true;
	}
}
