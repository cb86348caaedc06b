/*
 * Holds what a download stream needs: the provider, whose access token authorizes the GET, and the
 * URL set through setUrl(). Each openStream() call builds a new BoxDownloadStream, which stores
 * its connection in the connection field.
 */
package com.arcsoft.arcintcloud;

import java.io.InputStream;
import java.net.HttpURLConnection;

public final class BoxDownloadSource extends ImageInfo {
	public BoxDownloadSource(BoxProvider provider) {
		connection = null;
		this.provider = provider;
	}
	
	@Override
	public final InputStream openStream() {
		return new BoxDownloadStream(this, (byte) 0);
	}
	
	final void setUrl(String url){
		this.url = url;
	}
	
	final BoxProvider provider;
	HttpURLConnection connection;
	String url;
	
}
