/*
 * Streams a Drive file over an HttpURLConnection, using a bearer token from the owning service.
 * The constructor sends the GET at once and keeps the connection on the shared DriveFileSource, so
 * close can disconnect it later. Reads go straight to the connection's body through
 * FilterInputStream.
 */
package com.arcsoft.arcintcloud;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DriveDownloadStream extends FilterInputStream {

    final DriveFileSource source;

    DriveDownloadStream(DriveFileSource source) {
        // FilterInputStream needs its stream in the constructor, but the stream is only known
        // after the request, so null is passed here and in is assigned at the end.
        super(null);
        this.source = source;
        InputStream inputStream = null;
        try {
            URL url = new URL(this.source.url);
            this.source.connection = (HttpURLConnection)url.openConnection();
            this.source.connection.setDoInput(true);
            this.source.connection.setUseCaches(false);
            this.source.connection.setRequestMethod("GET");
            this.source.connection.setRequestProperty("Authorization", "Bearer " + this.source.owner.accessToken);
            // A non-200 reply or an I/O error leaves the wrapped stream empty. The stream object is
            // still returned rather than an exception thrown.
            if (200 != this.source.connection.getResponseCode()) {
                inputStream = null;
            } else {
                inputStream = this.source.connection.getInputStream();
            }
        }
        catch (MalformedURLException e) { inputStream = null; }
        catch (IOException e) { inputStream = null; }
        this.in = inputStream != null ? inputStream : new ByteArrayInputStream(new byte[0]);
    }

    @Override
    public final void close() throws IOException {
        if (this.in != null) {
            super.close();
        }
        // Each new stream replaces source.connection, so this disconnects whichever connection the
        // source opened last.
        if(this.source.connection != null) {
            this.source.connection.disconnect();
        }
    }
}
