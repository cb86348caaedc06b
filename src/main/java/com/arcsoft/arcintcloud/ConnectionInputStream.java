/*
 * Input stream over a thumbnail URL: the constructor opens a GET HttpURLConnection for source.url,
 * stores that connection on the UrlStreamThumb and wraps the reply body. Reading methods pass
 * straight through to the wrapped stream. close shuts that stream and then disconnects the stored
 * connection, so callers must close it to release the connection.
 */
package com.arcsoft.arcintcloud;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class ConnectionInputStream extends FilterInputStream {
    final UrlStreamThumb source;

    ConnectionInputStream(UrlStreamThumb source) {
        super(null);

        InputStream in = null;
        this.source = source;

        try {
            source.connection = (HttpURLConnection) new URL(source.url)
                    .openConnection();
            source.connection.setDoInput(true);
            source.connection.setUseCaches(false);
            source.connection.setRequestMethod("GET");

            // Only a 200 reply supplies a body. Any other status, a malformed URL or an I/O
            // failure leaves the wrapped stream empty.
            if (HttpURLConnection.HTTP_OK == source.connection
                    .getResponseCode()) {
                in = source.connection.getInputStream();
            }
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        }

        // Falling back to an empty stream keeps in non-null, so a failed connection reads as
        // immediate end of data (read returns -1) instead of throwing.
        this.in = in != null ? in : new ByteArrayInputStream(new byte[0]);
    }

    @Override
    public final int available() throws IOException {
        return super.available();
    }

    @Override
    public final void close() throws IOException {
        if (in != null) {
            super.close();
        }

        // The connection is disconnected even when no body was obtained, because it was opened
        // before the status check.
        if (source.connection != null) {
            source.connection.disconnect();
        }
    }

    @Override
    public final synchronized void mark(int readlimit) {
        super.mark(readlimit);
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
    public final int read(byte[] buffer, int byteOffset, int byteCount)
            throws IOException {
        return super.read(buffer, byteOffset, byteCount);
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
