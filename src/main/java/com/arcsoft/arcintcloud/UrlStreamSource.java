/*
 * Downloads a URL lazily: the first call to openStream or getLength runs one HTTP GET and caches
 * the body stream and its length. When skip is positive, a Range header starts the body at that
 * byte offset. Any failure leaves the stream null and the length 0, and because opened is set
 * first, later calls return the same values.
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

final class UrlStreamSource extends StreamResult
{
	UrlStreamSource(String url, long skip)
	{
		mSkip = skip;
		mUrl = url;
		opened = false;
	}
	
	private void open()
	{
		if (!opened) 
		{
			// Set before the request, so a failed attempt is not retried.
			opened = true;
			HttpGet request = new HttpGet(mUrl);
			if (mSkip > 0)
				request.setHeader("Range", "bytes=" + mSkip + "-");
			HttpClient httpclient = HttpClientHolder.getClient();
			try
			{
			    synchronized(this)
			    {
			        // The request is published under the monitor, so an abort can reach it; if
			        // mAborted is already set, it is aborted before it runs.
			        mRequest = request;
			        if (mAborted)
			            request.abort();
			    }
				HttpResponse response = httpclient.execute(request);
				int statusCode = (response != null) ? response.getStatusLine().getStatusCode() : 0;
				// Only status 200, or 206 for a ranged request, fills mStream and mLength; any other
				// status leaves them null and 0.
				if (HttpStatus.SC_OK == statusCode
						|| (mSkip > 0 && HttpStatus.SC_PARTIAL_CONTENT == statusCode))
				{
					HttpEntity httpEntity = response.getEntity();
					// The length is negative when the server does not state it.
					mLength = httpEntity.getContentLength();
					mStream = httpEntity.getContent();
				}
				else if (response != null && response.getEntity() != null)
				{
					// The body of a rejected reply is consumed so the connection can be released.
					response.getEntity().consumeContent();
				}
			} 
			catch (ClientProtocolException e) {} 
			catch (IOException e) {}
		}
	}
	
	@Override
	public final InputStream openStream()
	{
		open();
		return mStream;
	}
	
	@Override
	public final long getLength()
	{
		open();
		return mLength;
	}

	private InputStream mStream;
	private String mUrl;
	private long mSkip;
	private long mLength;
	private boolean opened;
	private boolean mAborted;
	private HttpUriRequest mRequest;
}
