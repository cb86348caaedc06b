/*
 * Image source that opens a new ConnectionInputStream over itself, carrying the url given to
 * setUrl.
 */
package com.arcsoft.arcintcloud;

import java.io.InputStream;
import java.net.HttpURLConnection;

public final class UrlStreamThumb extends ImageInfo
{
	String url = null;
	HttpURLConnection connection = null;
	
	@Override
	public final InputStream openStream()
	{
		return new ConnectionInputStream(this);
	}
	
	final void setUrl(String value)
	{
		url = value;
	}
}
