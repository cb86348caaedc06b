package com.arcsoft.PhotoJourni.thumbcache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A pool of worker threads that runs Fetchers. submit returns the Task of the work; the listener
 * hears onTaskReady on the worker thread (or, for a task still queued, on the thread that clears the
 * store) when the work ends, cancelled or not, with what the work
 * fetched: a cancelled task's listener checks isCancelled itself.
 */
public class DataStore {
	private static final int CORE_THREADS = 4;
	private static final int MAX_THREADS = 8;

	private final ThreadPoolExecutor executor;
	private final HashSet<Worker<?>> running = new HashSet<Worker<?>>();

	public DataStore() {
		this("data_store");
	}

	public DataStore(final String name) {
		final AtomicInteger count = new AtomicInteger();
		executor = new ThreadPoolExecutor(CORE_THREADS, MAX_THREADS, 10, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, name + "-" + count.incrementAndGet());
						t.setPriority(Thread.MIN_PRIORITY);
						return t;
					}
				});
	}

	public <T> Task<T> submit(Fetcher<T> fetcher, TaskListener<T> listener) {
		Worker<T> worker = new Worker<T>(fetcher, listener);
		synchronized (running) {
			running.add(worker);
		}
		executor.execute(worker);
		return worker;
	}

	/**
	 * Asks every task not yet ended to stop; their listeners still hear of them.
	 */
	public void cancelAll() {
		synchronized (running) {
			for (Worker<?> w : running) {
				w.start();
			}
		}
	}

	public void clear() {
		cancelAll();
		ArrayList<Runnable> queued = new ArrayList<Runnable>();
		executor.getQueue().drainTo(queued);
		for (Runnable r : queued) {
			Worker<?> w = (Worker<?>) r;
			w.start();
			w.run();
		}
	}

	public void stop() {
		clear();
	}

	public void release() {
		clear();
		executor.shutdown();
	}

	private class Worker<T> implements Runnable, Task<T>, JobContext {
		private final Fetcher<T> fetcher;
		private TaskListener<T> listener;
		private volatile boolean cancelled;
		private boolean done;
		private T result;

		Worker(Fetcher<T> fetcher, TaskListener<T> listener) {
			this.fetcher = fetcher;
			this.listener = listener;
		}

		@Override
		public void run() {
			T r = null;
			if (!cancelled) {
				try {
					r = fetcher.fetch(this);
				} catch (Throwable e) {
					android.util.Log.w("DataStore", "task failed", e);
				}
			}
			TaskListener<T> l;
			synchronized (this) {
				result = r;
				done = true;
				l = listener;
				notifyAll();
			}
			synchronized (running) {
				running.remove(this);
			}
			if (l != null) {
				l.onTaskReady(this);
			}
		}

		@Override
		public synchronized boolean isDone() {
			return done;
		}

		@Override
		public boolean isCancelled() {
			return cancelled;
		}

		/**
		 * Stops the work: a running Fetcher sees isCancelled, a queued one does not run.
		 */
		@Override
		public void start() {
			cancelled = true;
		}

		/**
		 * Drops the listener, so a task that is let go reports to nobody.
		 */
		@Override
		public synchronized void release() {
			listener = null;
		}

		@Override
		public synchronized T getResult() {
			return result;
		}
	}
}
