/*
 * Loads finished downloads on a background LoaderThread into a shared list of items and reports
 * progress to a FileLoadListener. start() clears the list and launches a fresh thread, first
 * stopping and joining any earlier one. stop() lowers the running flag, which the thread checks
 * between rows, and then waits for the thread to end.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.media.PhotoItem;

import java.util.ArrayList;

public final class CloudFileLoader extends MediaDataLoader {
    private LoaderThread loaderThread;
    protected FileLoadListener listener;
    /**
     * Volatile so the loader thread sees stop() lowering it without any locking.
     */
    volatile boolean running;
    ArrayList<PhotoItem> files;

    public CloudFileLoader(ActivityHost activityHost) {
        super(activityHost, -1, null);
        files = new ArrayList<PhotoItem>();
    }

    public final void start() {
        synchronized (files) {
            if (files != null) {
                files.clear();
            }
        }
        if (loaderThread == null)
            loaderThread = new LoaderThread(this, (byte) 0);
        else {
            stop();
            loaderThread = new LoaderThread(this, (byte) 0);
        }
        try {
            running = true;
            loaderThread.start();
        } catch (IllegalThreadStateException e) {
            e.printStackTrace();
        }
    }

    public final void setListener(FileLoadListener fileLoadListener) {
        listener = fileLoadListener;
    }

    public final void stop() {
        try {
            running = false;
            loaderThread.join();
            loaderThread = null;
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
    }
}
