package com.arcsoft.httpclient;

import com.arcsoft.perfect365.MakeupApp;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Application-wide download queue served by a single DownloadThread, which the constructor starts.
 */
public final class DownloadManager {
	private static DownloadManager instance = null;

	final Object currentLock; //key object to sync the current download request
	DownloadRequest current; //request being downloaded
	EncryptedHttpClient downloader; //http download client used by the background thread
	
	final Object downloaderLock;
	private DownloadThread worker;
	Queue<DownloadRequest> queue;
    private int requestSeq = 0;

	private DownloadManager() {
		currentLock = new Object();
		downloaderLock = new Object();
		current = null;
		initDownloader();
		queue = new LinkedList<DownloadRequest>();

		//backgound download thread
		worker = new DownloadThread(this);
		// Priority 2 is below Thread.NORM_PRIORITY (5), so the worker runs below normal threads.
		worker.setPriority(2);
		worker.start();
	}

	/**
	 * We'll make DownloadManager become a singtone java class
	 * Application level HTTP asynchronized download queue
	 * @return the DownloadManager global instance
	 */
	public static DownloadManager getInstance() {
		if(instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}
	
	/**
	 * Check the HTTP request download url is already in the queue
	 * @param url the resource url
	 * @return true means download already queued or running
	 */
	private boolean isQueued(String url) {
		// queue for download pool
		synchronized(queue) {
			// Checks both the waiting queue and the running request; urls are compared ignoring
			// case.
			for(DownloadRequest item : queue) {
				if(url.equalsIgnoreCase(item.url))
					return true;
			}
		}
		
		// current downloader
		synchronized(currentLock) {
			if(current != null) {
				if(url.equalsIgnoreCase(current.url))
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * To create http download client
	 */
	final void initDownloader() {
		downloader =new EncryptedHttpClient();
	}
	
    /**
     * Queues a cached download of the given url unless it is already queued or running
     * @param url the resource url
     * @param callback receives the response
     */
    public final void download(String url,
			final DownloadCallback callback) {
        // A url that is already queued or downloading is dropped, and this callback is never
        // called.
        if(isQueued(url)) {
            String message = "the download item " + url + " already exist!";
            MakeupApp.logDebug();
        } else {
        	// Ids start at 1. Once the counter passes Integer.MAX_VALUE - 15 it resets to 0, so
        	// ids repeat after that.
        	int id = ++requestSeq;
	        if(requestSeq > (Integer.MAX_VALUE - 15))
	        	requestSeq = 0;
	
	        DownloadRequest data = new DownloadRequest(url);
	        data.id = id;
	        data.callback = callback;
	        data.useCache = true;
	        String message = "putRequest: " + data.id + " " + url;
	        MakeupApp.logDebug();
			
			// application level download queue
			synchronized(queue) {
				queue.add(data);
				// Wakes the worker waiting in DownloadThread.run.
				queue.notifyAll();
			}
        }
    }
}
