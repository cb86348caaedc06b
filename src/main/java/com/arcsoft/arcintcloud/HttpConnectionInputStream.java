/*
 * Exposes the body of an HTTP GET on UrlInputSource.url as an InputStream. The constructor
 * performs the request synchronously and stores the connection on the source, so that close can
 * disconnect it later. All read, mark and skip overrides delegate to FilterInputStream unchanged.
 */
package com.arcsoft.arcintcloud;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class HttpConnectionInputStream extends FilterInputStream
{
    final UrlInputSource source;

    HttpConnectionInputStream(UrlInputSource source) {
        // The wrapped stream is known only after the response arrives, so super gets null and the
        // field is assigned at the end of the constructor.
        super(null);
        InputStream stream;
        try {
            URL url = new URL(source.url);
            source.connection = (HttpURLConnection)url.openConnection();
            source.connection.setDoInput(true);
            source.connection.setUseCaches(false);
            source.connection.setRequestMethod("GET");
            int code = source.connection.getResponseCode();
            // Only status 200 yields a body. Any other status, a malformed URL or an I/O error
            // leaves in empty; the constructor never throws for these.
            if (200 == code) {
                stream = source.connection.getInputStream();
            } else {
                stream = null;
            }
        } catch (MalformedURLException ignore) {
            stream = null;
        } catch (IOException ignore) {
            stream = null;
        }
        // An empty stream replaces every failure, so readers see end-of-stream at once instead of
        // a null stream. A failed request cannot be told apart from an empty body.
        this.in = stream != null ? stream : new ByteArrayInputStream(new byte[0]);
        this.source = source;
    }

    @Override
    public final int available() throws IOException {
        return super.available();
    }

    /**
     * Closes the body first and then ends the HTTP connection that the constructor stored on
     * source.
     */
    @Override
    public final void close() throws IOException {
        if (in != null) {
            super.close();
        }
        if (source.connection != null) {
            source.connection.disconnect();
        }
    }

    @Override
    public final synchronized void mark(int readLimit) {
        super.mark(readLimit);
    }

    @Override
    public final boolean markSupported() {
        return super.markSupported();
    }

    @Override
    public final int read() throws IOException {
        return super.read();
    }

    @Override
    public final int read(byte[] buffer, int offset, int count) throws IOException {
        return super.read(buffer, offset, count);
    }

    @Override
    public final synchronized void reset() throws IOException {
        super.reset();
    }

    @Override
    public final long skip(long byteCount) throws IOException {
        return super.skip(byteCount);
    }
}
