/*
 * Holds pending download tasks and the semaphore that wakes its DownloadWorker threads; isQueued
 * looks at both the pending list and the tasks the workers are fetching.
 */
package com.arcsoft.videochatting.data;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public final class DownloadQueue {
    private final String logTag = getClass().toString();

    /**
     * Workers take tasks from the end of this list under its monitor, so the newest task is
     * fetched first.
     */
    volatile ArrayList<DownloadTask> pending = new ArrayList<DownloadTask>();
    Semaphore workSemaphore;
    volatile boolean running = false;
    volatile boolean ready = false;

    DownloadListener listener;

    private DownloadWorker primaryWorker = null;
    private DownloadWorker secondaryWorker = null;

    static int bufferSize = 1024;

    
	public DownloadQueue(DownloadListener listener) {
        workSemaphore = new Semaphore(0);
        this.listener = listener;
    }

    /**
     * Returns at once when no primary worker exists. Otherwise it drains leftover permits and
     * releases two, one for each worker field, so each worker wakes once.
     */
    public final void start() {
        if (primaryWorker == null)
            return;

        ready = false;

        while (workSemaphore.tryAcquire())
            ;
        workSemaphore.release(2);
    }

    public final boolean isQueued(String url) {

        synchronized (pending) {
            for (int i = 0; i < pending.size(); i++) {
                DownloadTask task = pending.get(i);
                if (url.equalsIgnoreCase(task.url))
                    return true;
            }
        }

        if (primaryWorker == null)
            return false;

        if (primaryWorker.isDownloading(url))
            return true;

        if (secondaryWorker.isDownloading(url))
            return true;

        return false;
    }
}
