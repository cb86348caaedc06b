/*
 * An ImageInfo whose data comes from a URL. Each openStream issues a new GET through
 * HttpConnectionInputStream, which stores its connection in connection, so closing the stream can
 * disconnect it.
 */
package com.arcsoft.arcintcloud;

import java.io.InputStream;
import java.net.HttpURLConnection;

public final class UrlInputSource extends ImageInfo
{
    String url;
    HttpURLConnection connection;

    public UrlInputSource() {
        this.connection = null;
    }

    @Override
    public final InputStream openStream() {
        return new HttpConnectionInputStream(this);
    }

    final void setUrl(String url) {
        this.url = url;
    }
}
