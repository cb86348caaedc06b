/*
 * Runs load tasks one at a time and keeps the source stopped while any of them are pending.
 */
package com.arcsoft.picture.loader;

import com.arcsoft.picture.thumbnail.ThumbnailSource;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class LoadTaskQueue {
	private ThreadPoolExecutor executor = null;
	
	ThumbnailSource source;
	
	volatile int submittedCount = 0;
	volatile int completedCount = 0;
	
	public LoadTaskQueue(ThumbnailSource source) {
		this.source = source;
		// One core thread, one maximum thread and an unbounded queue, so tasks run strictly in
		// submission order.
		executor = new ThreadPoolExecutor(
				1, 
				1,  
				10,  
				TimeUnit.SECONDS,  
				new LinkedBlockingQueue<Runnable>(),
				new PriorityThreadFactory("thread-pool-"),
				new ThreadPoolExecutor.DiscardOldestPolicy()
				);
	}

	/**
	 * Pending tasks are dropped and counted out so the next batch's stop and start balance.
	 */
	public final void clear2() {
		// For example, 5 submitted, 1 done and 1 running: draining 3 leaves 2 submitted, so the
		// running task brings both counts to 2 and restarts the source.
		int removed = executor.getQueue().drainTo(new ArrayList<Runnable>());
		submittedCount -= removed;
	}

	public final void requestLoad(ImageCallback callback, int postion) {
		LoadTask task = new LoadTask(this, callback, postion);
		source.stop();
		submittedCount++;//加一个任务
		executor.execute(task);
		return;
	}
}
