/*
 * Describes a Drive file as an image source: it holds the download URL and the owning service, and
 * each openStream call builds a DriveDownloadStream that stores its connection here.
 */
package com.arcsoft.arcintcloud;

import java.io.InputStream;
import java.net.HttpURLConnection;

public final class DriveFileSource extends ImageInfo {

    final GoogleDriveService owner;
    String url;
    HttpURLConnection connection;

    public DriveFileSource(GoogleDriveService owner) {
        this.connection = null;
        this.owner = owner;
    }

    final void setUrl(String url){ this.url = url; }

    @Override
    public final InputStream openStream() {
        return new DriveDownloadStream(this);
    }
}
