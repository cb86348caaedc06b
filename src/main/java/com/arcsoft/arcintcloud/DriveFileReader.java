/*
 * Reads a Drive file by URL for the StreamResult interface, starting at a byte offset. The first
 * getLength or openStream call runs fetchContent, which gets an access token if the reader has
 * none, sends a ranged GET and keeps the body stream and its length; later calls reuse them. On a
 * 401 the reader blocks in HttpUtil.runAndWait while RetryReadAction gets a newer token from the
 * service, then sends the request again.
 */
package com.arcsoft.arcintcloud;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

final class DriveFileReader extends StreamResult {
    final GoogleDriveService owner;
    private String url;
    private String refreshToken;
    private HttpUriRequest request;
    private boolean aborted;
    private InputStream contentStream;
    private long contentLength;
    private long offset;
    /**
     * Set on entry to each attempt and reset only when a 401 retry is granted, so a reader sends
     * its request once unless a retry happens.
     */
    private boolean fetching;
    boolean complete;
    String accessToken;
    /**
     * The service's tokenGeneration at the time accessToken was last taken from it;
     * RetryReadAction compares the two to tell whether the service already holds a newer token.
     */
    int generation;
    DriveFileReader(GoogleDriveService owner, String url, long offset) {
        this.fetching = false;
        this.owner = owner;
        this.refreshToken = owner.refreshToken;
        this.generation = owner.tokenGeneration;
        this.url = url;
        this.offset = offset;
    }
    private void fetchContent() {
        // A success, a non-401 failure or an exception all leave fetching true, which ends the
        // loop; on failure contentStream stays null and contentLength stays 0.
        while (!this.fetching) {
            this.fetching = true;
            if (this.url != null && this.refreshToken != null) {
                // The constructor takes no access token from the service, so the first fetch
                // exchanges the stored refresh token itself. Any failure here is swallowed and the
                // GET below is still sent; a 401 from it leads to the retry path.
                if (this.accessToken == null) {
                    try {
                        HttpPost tokenExchangeRequest = new HttpPost("https://accounts.google.com/o/oauth2/token");
                        String[] fields = { "grant_type", "refresh_token", "client_id", "client_secret" };
                        String[] params = { "refresh_token", this.refreshToken, this.owner.appKey, this.owner.appSecret };
                        String postFields = GoogleDriveService.encodeForm(fields, params);
                        byte[] httpPostData = postFields.getBytes("UTF-8");
                        tokenExchangeRequest.setEntity(new ByteArrayEntity(httpPostData));
                        tokenExchangeRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
                        tokenExchangeRequest.setHeader("Charset", "UTF-8");
                        HttpClient client = HttpClientHolder.getClient();
                        HttpResponse response = client.execute(tokenExchangeRequest);
                        if (200 == (response != null ? response.getStatusLine().getStatusCode() : 0)) {
                            JSONObject jsonBody = HttpUtil.parseJsonResponse(response);
                            this.accessToken = jsonBody.getString("access_token");
                        }
                    }
                    catch (IllegalArgumentException ex) { }
                    catch (IOException ex2) { }
                    catch (JSONException ex3) { }
                }
                HttpGet fetchRequest = new HttpGet(this.url);
                fetchRequest.setHeader("Authorization", "Bearer " + this.accessToken);
                // Offset 1000 sends Range: bytes=1000- to get the rest of the file; offset 0 sends
                // no Range and gets the whole file.
                if (this.offset > 0L) {
                    fetchRequest.setHeader("Range", "bytes=" + offset + "-");
                }
                HttpClient client = HttpClientHolder.getClient();
                try {
                    HttpResponse response = null;
                    // The request is recorded under the reader's lock before it runs, and if
                    // aborted is already set it is aborted at once.
                    synchronized (this) {
                        this.request = fetchRequest;
                        if (this.aborted) {
                            fetchRequest.abort();
                        }
                    }
                    response = client.execute(fetchRequest);
                    int statusCode = response != null ? response.getStatusLine().getStatusCode() : 0;
                    // Any 2xx passes, so a 206 Partial Content reply to a ranged request counts as
                    // success, the same as 200.
                    if (2 == statusCode / 100) {
                        HttpEntity stream = response.getEntity();
                        this.contentLength = stream.getContentLength();
                        this.contentStream = stream.getContent();
                        return;
                    }
                    // The failed reply's body is drained before a retry or an exit.
                    if (response != null && response.getEntity() != null) {
                        response.getEntity().consumeContent();
                    }
                    if (401 == statusCode) {
                        // complete is cleared before the wait; RetryReadAction or RetryCallback
                        // sets it only after copying a usable token into the reader.
                        this.complete = false;
                        HttpUtil.runAndWait(new RetryReadAction(this));
                        // retry the request once a fresh access token is available
                        if (this.complete) {
                            this.fetching = false;
                        }
                    }
                }
                catch (ClientProtocolException e) { /* network error */ }
                catch (IOException e2) { /* network error */ }
            }
        }
    }
    @Override
    public final long getLength() { this.fetchContent(); return this.contentLength; }
    @Override
    public final InputStream openStream() { this.fetchContent(); return this.contentStream; }
}
