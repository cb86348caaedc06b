/*
 * Runs the background loop that serves DownloadManager's queue one request at a time. It waits on
 * the queue's monitor until download() adds a request and notifies. It then moves the head request
 * into manager.current under currentLock and makes sure the shared client exists. The request is
 * fetched through fetchCached when useCache is set, otherwise through fetch with its params, post
 * data and files. manager.current is cleared afterwards, so isQueued treats a URL as pending while
 * it is queued or being fetched.
 */
package com.arcsoft.httpclient;

import com.arcsoft.perfect365.MakeupApp;

final class DownloadThread extends Thread {
	DownloadManager manager;
	private volatile boolean stopped;

	public DownloadThread(DownloadManager downloadManager) {
		this.manager = downloadManager;
		stopped = false;
	}
	
	@Override
	public final void run() {
		while(!stopped) {
			String response = null;
			try {
				
				//WaitPutRequest
				synchronized(manager.queue) {
					while(manager.queue.isEmpty()) {
						manager.queue.wait();
					}
					
					//poll head request
					synchronized(manager.currentLock) {
						manager.current = null;
						manager.current = manager.queue.poll();
						if(manager.current == null)
							continue;
					}
				}
				
	            synchronized(manager.downloaderLock) {
	                if(manager.downloader == null)
	                    manager.initDownloader();
	            }
				
	            //current is not empty now
	            String url = manager.current.url;
	            String message = "do id " + manager.current.id + " url: " + url;
	            MakeupApp.logDebug();
	            if(manager.current.useCache)
	            	response = manager.downloader.fetchCached(url);
	            else
	            	response = manager.downloader.fetch(url, manager.current.params, manager.current.postData, manager.current.fileData);
			}
			catch(Exception e) {
				e.printStackTrace();
           }finally {
                // This runs even when fetching threw, in which case the callback receives null.
                // RuntimeExceptions from the callback are caught, so the loop keeps running.
                if(manager.current != null && manager.current.callback != null) {
                	String message = "response id " + manager.current.id + " response :" + response;
                	MakeupApp.logDebug();
                    try {
                        manager.current.callback.onResult(response);
                    } catch(RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                synchronized(manager.currentLock) {
                    manager.current = null;
                }
            }
		}
	}
}
