/*
 * Lazily downloads one Dropbox file as a stream, optionally starting at a byte offset. The first
 * call to openStream or getLength sends a single GET to the file's /files URL and keeps the
 * response body and its length when the status is accepted. Later calls reuse whatever that one
 * attempt produced.
 */
package com.arcsoft.arcintcloud;

import com.arcsoft.arcintcloud.dropbox.RESTUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

final class DownloadStream extends StreamResult
{
	final DropboxStorage account;
	
	private InputStream stream = null;
	private HttpUriRequest request = null;
	
	private String path = null;
	private long offset = 0;
	private long contentLength = 0; 
	
	private boolean opened = false;
	
	private boolean aborted = false;
	
	// Sends the download request once, on first access, resuming at the given offset.
	private void open()
	{
		// opened is set before any work, so a failed or skipped request is never retried: later
		// calls see stream null and contentLength 0, which is also what remains when session.f()
		// returns false.
		if (!opened)
		{
			opened = true;
			if (account.session.f())
			{
				if (!path.startsWith("/"))
				{
					path = "/" + path;
				}
				// A path without a leading slash gets one, so "a.jpg" becomes "/files/" + c() +
				// "/a.jpg".
				String url = "/files/" + account.session.c() + path;
				String[] params = new String[4];
				params[0] = "rev";
				params[2] = "locale";
				params[3] = Locale.ENGLISH.toString();
				url = RESTUtility.a("api-content.dropbox.com", url, params);
				HttpGet get = new HttpGet(url);
				account.session.a((HttpRequest) get);
				// Offset 500 sends "Range: bytes=500-", asking for byte 500 to the end; offset 0
				// sends no Range header.
				if (offset > 0)
				{
					get.setHeader("Range", "bytes=" + offset + "-");
				}
				HttpClient client = HttpClientHolder.getClient();
				HttpResponse res = null;
				try
				{						
					// The request is stored and aborted is read under this object's monitor, so a
					// request flagged before this point is aborted before it executes.
					synchronized (this)
					{
						request = get;
						if (aborted)
						{
							get.abort();
						}
					}	
					res = client.execute(get);
					
					// A null response counts as status 0; stream and contentLength are filled only
					// on status 200, or on 206 for a ranged request.
					int status = res == null? 0: res.getStatusLine().getStatusCode();
					if (200 == status || (offset > 0 && 206 == status))
					{
						HttpEntity entity = res.getEntity();
						contentLength = entity.getContentLength();
						stream = entity.getContent();
					}
					else if (res != null && res.getEntity() != null)
					{
						// Drains the body of a rejected response so the connection is not left
						// holding it; protocol and I/O failures below are only logged.
						res.getEntity().consumeContent();
					}
				}
				catch (ClientProtocolException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final InputStream openStream()
	{
		open();
		return stream;
	}
	
	@Override
	public final long getLength()
	{
		open();
		return contentLength;
	}
	
	DownloadStream(DropboxStorage account, String path, long offset)
	{
		super();
		
		this.account = account;
		this.path = path;
		this.offset = offset;
		
	}

}
