/*
 * Serves photo list entries and queued thumbnail loads from a FileThumbnailSource, which is
 * created with this loader as its observer and asked for its recent files at construction. A
 * LoadTaskQueue runs the loads on one worker thread. The observer callbacks onStop and onStart set
 * and clear the paused flag, and onStart also wakes one waiter on lock.
 */
package com.arcsoft.picture.loader;

import android.content.Context;

import com.arcsoft.picture.thumbnail.FileThumbnailSource;
import com.arcsoft.picture.thumbnail.ImageEntry;
import com.arcsoft.picture.thumbnail.ThumbnailObserver;

import java.util.ArrayList;

public final class ThumbnailLoader implements PhotoLoader, ThumbnailObserver {
	private Context context;
	private FileThumbnailSource source;

	private LoadTaskQueue queue;

	private volatile boolean paused = false;
	private Object lock = new Object();
	private volatile boolean stopRequested = false;

	private Thread workerThread = null;

	private ThumbnailLoader(Context context) {
		this.context = context;
		source = FileThumbnailSource.create(context, this);
		queue = new LoadTaskQueue(source);
		if (source != null)
			source.loadRecent();
	}

	public static ThumbnailLoader create(Context context) {
		return new ThumbnailLoader(context);
	}

	/**
	 * Does nothing unless workerThread is set; then it raises stopRequested and waits for that
	 * thread to end.
	 */
	public static void shutdown(ThumbnailLoader loader) {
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
	 * init is static, but it runs only when a source exists.
	 */
	public final void startScan() {
		if (source != null) {
			FileThumbnailSource.init();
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
