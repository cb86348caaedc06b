/*
 * Downloads a file over HTTP, resuming from a byte offset through a Range header when the offset
 * is positive. The first call to openStream or getLength sends the request once, and later calls
 * return the cached stream and length. On any failure the stream stays null and the length stays
 * 0.
 */
package com.arcsoft.arcintcloud;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

final class FlickrRangedHttpStream extends StreamResult {
	private String url;
	private long offset;
	private InputStream stream;
	private long contentLength;
	
	private HttpUriRequest request;
	private boolean aborted;
	/**
	 * Set before the request is sent, so fetch runs only once even if that attempt failed.
	 */
	private boolean started;
	
	FlickrRangedHttpStream(String url, long offset) {
		this.url = url;
		this.offset = offset;
	}
	
	private void fetch() {
		if (!started) {
			started = true;
			HttpGet get = new HttpGet(url);
			// For example an offset of 1000 sends "bytes=1000-", which asks for the rest of the
			// file.
			if (0 < offset)
				get.setHeader("Range", "bytes=" + offset + "-");
			
			HttpClient clnt = HttpClientHolder.getClient();
			try {
				synchronized (this) {
					request = get;
					if (aborted)
						get.abort();
				}
				
				HttpResponse rsp = clnt.execute(get);

				int code = 0;
				if (null != rsp) {
					final StatusLine line = rsp.getStatusLine();
					code = line.getStatusCode();
				}
				
				// A 206 response is accepted only when a range was asked for; without one only a
				// 200 counts.
				if (HttpStatus.SC_OK == code || (0 < offset && HttpStatus.SC_PARTIAL_CONTENT == code)) {
					final HttpEntity entity = rsp.getEntity();
					// The length may be -1 when the server does not report it; for a range it
					// covers only the remaining bytes.
					contentLength = entity.getContentLength();
					stream = entity.getContent();
				} else if (null != rsp && null != rsp.getEntity()) {
					// The body of a rejected response is drained so the connection can be
					// released.
					rsp.getEntity().consumeContent();
				}
			} catch (ClientProtocolException e) {
				// on failure the stream stays null
			} catch (IOException e) {
			}
		}
	}
	
	@Override
	public final InputStream openStream() {
		fetch();
		return stream;
	}
	
	@Override
	public final long getLength() {
		fetch();
		return contentLength;
	}
}
