/*
 * Lazy HTTP GET download: the first call to openStream or getLength performs the request,
 * optionally resuming from a byte offset. Both methods then return what that single attempt
 * produced. A failed or rejected attempt is never retried, so later calls keep returning the
 * failed outcome.
 */
package com.arcsoft.arcintcloud;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

final class RangedHttpStream extends StreamResult {
    private long contentLength;
    private InputStream stream;
    private boolean started;

    private HttpUriRequest request;
    private boolean aborted;
    private String url;
    private long rangeStart;

    RangedHttpStream(String url, long rangeStart) {
        this.url = url;
        this.rangeStart = rangeStart;
    }

    private void connect() {
        if (started) {
            return;
        }

        started = true;

        HttpGet request = new HttpGet(url);
        // Resume the download from the given byte offset
        if (rangeStart > 0) {
            // A rangeStart of 1024 sends "bytes=1024-", asking for everything from byte 1024
            // onward; a server that honours it replies 206.
            request.setHeader("Range", "bytes=" + rangeStart + "-");
        }

        HttpClient client = HttpClientHolder.getClient();
        try {
            synchronized (this) {
                this.request = request;
                if (aborted) {
                    request.abort();
                }
            }

            HttpResponse response = client.execute(request);

            final int resp = null != response ? response.getStatusLine()
                    .getStatusCode() : 0;
            // Only status 200 or 206 fills stream and contentLength. Every other status or
            // exception leaves them null and 0.
            if (HttpStatus.SC_OK == resp || HttpStatus.SC_PARTIAL_CONTENT == resp) {
                final HttpEntity entity = response.getEntity();
                // getContentLength is negative when the server gives no length.
                contentLength = entity.getContentLength();
                stream = entity.getContent();
            } else if (response != null && response.getEntity() != null) {
                // Consuming the body of a rejected response releases the connection back to the
                // shared client.
                response.getEntity().consumeContent();
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
    }

    @Override
    public final InputStream openStream() {
        connect();
        return stream;
    }

    @Override
    public final long getLength() {
        connect();
        return contentLength;
    }
}
