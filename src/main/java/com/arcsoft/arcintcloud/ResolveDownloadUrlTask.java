/*
 * Requests a file's content endpoint with redirects disabled, so the Location header of a 302 or
 * 301 reply can be stored as the direct download URL in job.redirectUrl. It runs in the background
 * with the token snapshot held by the DownloadJob, and keeps failures in its own error and
 * unauthorized fields. onPostExecute sends a 401 back to job.resume for a token retry. Otherwise
 * it copies the outcome into the job and finishes it.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class ResolveDownloadUrlTask extends AsyncTask {
    final DownloadJob job;
    /**
     * Set only on a 401 reply; it makes onPostExecute resume the job instead of finishing it.
     */
    protected boolean unauthorized;
    protected ErrorCode error;

    private ResolveDownloadUrlTask(DownloadJob job) {
        error = ErrorCode.kErrCode_Succeed;
        this.job = job;
    }

    ResolveDownloadUrlTask(DownloadJob job, byte ignored) {
        this(job);
    }

    private Void fetchRedirect() {
        int statusCode = 0;
        DefaultHttpClient httpClient = null;
        try {
            String fileContentUrl = "https://api.box.com/2.0/files/" + this.job.fileId + "/content";
            HttpGet fileContentRequest = new HttpGet(fileContentUrl);
            fileContentRequest.setHeader("Authorization", "Bearer " + this.job.token);
            httpClient = new DefaultHttpClient();
            // Without this handler the client would follow the redirect and fetch the file content
            // instead of returning the Location header.
            httpClient.setRedirectHandler(new NoRedirectHandler(this));
            // The request is published for DownloadJob.cancel to abort. If the task is already
            // cancelled it is aborted at once, so execute fails quickly.
            synchronized (this) {
                job.request = fileContentRequest;
                if (this.isCancelled()) {
                    fileContentRequest.abort();
                }
            }
            HttpResponse httpResponse = httpClient.execute(fileContentRequest);

            if (httpResponse != null) {
                statusCode = httpResponse.getStatusLine().getStatusCode();
            }
            // A 200 reply sets nothing, so the job succeeds with whatever redirectUrl already
            // holds.
            if (statusCode != HttpStatus.SC_OK) {
                if ((statusCode == HttpStatus.SC_MOVED_TEMPORARILY) || (statusCode == HttpStatus.SC_MOVED_PERMANENTLY)) {
                    Header[] locationHeader = httpResponse.getHeaders("Location");
                    if (locationHeader != null && locationHeader.length > 0) {
                        job.redirectUrl = locationHeader[0].getValue();
                    } else {
                        // A redirect without a Location header still counts as success, with a
                        // null URL as the result.
                        job.redirectUrl = null;
                    }
                } else if (HttpStatus.SC_UNAUTHORIZED == statusCode) {
                    this.unauthorized = true;
                } else {
                    this.error = ErrorCode.kErrCode_Http;
                }
            }
        } catch (IllegalArgumentException e) {
            this.error = ErrorCode.kErrCode_Parameter;
        } catch (ClientProtocolException e) {
            this.error = ErrorCode.kErrCode_Http;
        } catch (IOException e) {
            this.error = ErrorCode.kErrCode_NetIO;
        } finally {
            if (httpClient != null) {
                // Each run creates its own client, and shutting down its connection manager here
                // releases its connections on every path.
                httpClient.getConnectionManager().shutdown();
            }
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return fetchRedirect();
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (this.unauthorized) {
            job.resume();
        } else {
            // For a cancelled job, a failure is reported as cancelled, while a success leaves
            // job.error unchanged.
            if (!job.isCancelled()) {
                job.error = this.error;
            } else if (this.error != ErrorCode.kErrCode_Succeed) {
                job.error = ErrorCode.kErrCode_Async_Cancelled;
            }
            if (job.error == ErrorCode.kErrCode_Succeed) {
                job.result = new Object[]{job.redirectUrl};
            }
            job.finish();
        }
    }
}
