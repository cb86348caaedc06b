/*
 * Thread that waits on the queue's semaphore, takes the newest pending task, downloads it with
 * HTTP GET into its local path and reports success or failure to the queue's listener, over and
 * over. Clearing queue.running stops it: a copy in progress ends and is reported failed, the loop
 * exits on its next wake-up, and every task still pending is reported failed. currentTask is
 * volatile so isDownloading can be called from other threads.
 */
package com.arcsoft.videochatting.data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class DownloadWorker extends Thread {
    DownloadQueue queue;

    /**
     * Set while a task is being fetched and cleared once it is reported; isDownloading and
     * DownloadQueue.isQueued read it.
     */
    private volatile DownloadTask currentTask;
	private volatile HttpClient client;
    private volatile HttpGet request;
    private volatile InputStream input;

    private HttpClient defaultClient = new DefaultHttpClient();

    
    public final boolean isDownloading(String url) {
        DownloadTask task = currentTask;
        return (task != null && url.equalsIgnoreCase(task.url));
    }

    @Override
    public final void run() {

        byte[] buf = null;

        File file;
        OutputStream output;
        try {
            while (true) {

                // Each pass uses one permit; an interrupt here ends the thread through the outer
                // catch without reporting the pending tasks.
                queue.workSemaphore.acquire();
                if (!queue.running)
                    break;

                // Removing the last element under the list's monitor keeps two workers from taking
                // the same task.
                synchronized (queue.pending) {
                    int i = queue.pending.size();
                    if (i > 0) {
                        currentTask = queue.pending.get(i - 1);
                        queue.pending.remove(i - 1);
                    } else
                        currentTask = null;
                }
				
                // A wake-up with an empty list just waits for the next permit.
                if (currentTask == null)
					continue;

				// Deletes any old file and creates the parent directories before writing, so the
				// copy starts from an empty file.
				file = new File(currentTask.localPath);
                file.delete();
                new File(file.getParent()).mkdirs();
				
				output = null;

                try {
                    client = defaultClient;

                    request = new HttpGet(currentTask.url);
                    HttpResponse resp = client.execute(request);
                    int status = resp.getStatusLine().getStatusCode();
                    // Any status outside 2xx aborts the request and becomes an IOException, so it
                    // takes the same failure path as a network error.
                    if (status < 200 || status >= 300) {
                        request.abort();
                        throw new IOException("HTTP status " + status);
                    }
                    HttpEntity entity = resp.getEntity();
                    input = entity.getContent();
					
					client = null;

					output = new FileOutputStream(file);
					
                    // The buffer is allocated once per thread and reused for every task.
                    if (buf == null)
                        buf = new byte[queue.bufferSize];
                        
                    while (true) {
						// Checking running between reads lets a stop end a long download after at
						// most one more buffer.
						if (!queue.running) {
							break;
                        }

                        int nread = input.read(buf, 0, queue.bufferSize);
                        if (nread == -1)
                            break;

						output.write(buf, 0, nread);
                    }

                    DownloadTask task = currentTask;
                    // A copy cut short by a stop is reported as failed, and DataPool then deletes
                    // the partial file.
                    if (!queue.running) {
                        if (queue.listener != null)
                            queue.listener.onDownloadFailed(task.taskId, task.localPath);
                    } else {
                        if (queue.listener != null)
                            queue.listener.onDownloadSucceeded(task.taskId, task.localPath);
                    }

                    currentTask = null;

                } catch (Exception e) {
                    // Any exception, including the status IOException, is reported as a failure
                    // for the current task.
                    e.printStackTrace();

                    DownloadTask task = currentTask;
                    currentTask = null;

                    if (queue.listener != null)
                        queue.listener.onDownloadFailed(task.taskId, task.localPath);

                } finally {
					
                    // Both streams are closed here on every path; close errors are ignored because
                    // the outcome has already been reported.
                    if (output != null) {
                        try {
							output.close();
                        } catch (IOException e) {
                        }
                    }
					
					if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                        } finally {
							client = null;
							input = null;
                        }
                    }
                }

                // While the queue is not marked ready, the worker gives itself a permit and so
                // keeps draining the list with no further signal; once ready is set, it waits for
                // an outside release after each task.
                if (!queue.ready) {
                    queue.workSemaphore.release(1);
                }
            }

            // Report every task still pending as failed once the queue stops.
            synchronized (queue.pending) {

                for (int i = 0, len = queue.pending.size(); i < len; i++) {
                    DownloadTask task = queue.pending.get(i);

                    if (queue.listener != null)

                        queue.listener.onDownloadFailed(task.taskId, task.localPath);
                }
                queue.pending.clear();
            }

        } catch (InterruptedException e) {
        }

    }
}
