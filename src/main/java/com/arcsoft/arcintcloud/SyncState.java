/*
 * Opens a Box download of url, starting at offset when that is positive, and exposes its stream
 * and length. The first openStream() or getLength() call does the network work in fetch(), and
 * later calls return the stored values. fetch() trades cachedToken for an access token at the
 * token endpoint, then sends the GET. On a 401 it runs ResumeStep through HttpUtil.runAndWait and
 * tries again if refreshed was set. aborted and currentRequest, guarded by this object's lock, let
 * a GET be aborted.
 */
package com.arcsoft.arcintcloud;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

final class SyncState extends StreamResult {
	/**
	 * Snapshots the provider's access token and generation at construction.
	 */
	SyncState(BoxProvider provider, String url, long offset) {
		this.provider = provider;
		this.cachedToken = provider.accessToken;
		this.generation = provider.generation;
		this.url = url;
		this.offset = offset;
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
	
	private void fetch() {
		// Each pass sets finished first, so the loop repeats only when a 401 is followed by
		// refreshed becoming true.
		boolean again = !finished;
		for (; again; again = !finished) {
			finished = true;
			
			// With no url or no token nothing is sent; stream stays null and the length stays 0.
			if (url == null || cachedToken == null)
				break; 
			
			// The token request is skipped once refreshedToken is set, so a retry reuses it. Any
			// failure here is swallowed and leaves refreshedToken unchanged.
			if (refreshedToken == null) {
				try {
					HttpPost request = new HttpPost("https://www.box.com/api/oauth2/token");
					String[] nameList = new String[]{ "grant_type", "refresh_token", "client_id", "client_secret" };
					String[] valList  = new String[]{ "refresh_token", cachedToken, provider.appKey, provider.appSecret };
					String body = BoxProvider.buildFormBody(nameList, valList);
					request.setEntity(new ByteArrayEntity(body.getBytes("UTF-8")));
			
					request.setHeader("Content-Type", "application/x-www-form-urlencoded");
					request.setHeader("Charset", "UTF-8");
					
		        	final HttpClient httpClient = HttpClientHolder.getClient();
		        	HttpResponse response = httpClient.execute(request);
		        	int statusCode = response != null ? response.getStatusLine().getStatusCode() : 0;
		        	if (HttpURLConnection.HTTP_OK == statusCode) {
		        		JSONObject map = HttpUtil.parseJsonResponse(response);
		        		refreshedToken = map.getString("access_token");
		        	}
				}
				catch (IllegalArgumentException ex) {}
				catch (IOException ex) {}
				catch (JSONException ex) {}
			}
	
			HttpUriRequest request = new HttpGet(url);
			request.setHeader("Authorization", "Bearer " + refreshedToken);
			// An offset of 1024 sends "bytes=1024-". Only in that case is 206 Partial Content
			// accepted as success.
			if (offset > 0)
				request.setHeader("Range", "bytes=" + offset +"-");
			HttpClient httpClient = HttpClientHolder.getClient();
			try {
				// The request is published under the lock before execute(). If aborted is already
				// set, the request is aborted right away.
				synchronized(this) {
					currentRequest = request;
					if (aborted)
						request.abort();
				}
				
				HttpResponse httpResponse = httpClient.execute(request);
				int statusCode = httpResponse != null ? httpResponse.getStatusLine().getStatusCode() : 0;
				if (HttpURLConnection.HTTP_OK == statusCode
						|| (offset > 0 && HttpURLConnection.HTTP_PARTIAL == statusCode)) {
					HttpEntity resEntity = httpResponse.getEntity();
					// The length is negative when the server does not give one.
					this.contentLength = resEntity.getContentLength();
					this.stream = resEntity.getContent();
				}
				else if (HttpURLConnection.HTTP_UNAUTHORIZED == statusCode) {
					// The body is consumed before the retry so the connection can be reused.
					releaseEntity(httpResponse);
					refreshed = false;
					HttpUtil.runAndWait(new ResumeStep(this));
					if (refreshed)
						finished = false;
				}
				else {
					// Any other status leaves stream null and length 0.
					releaseEntity(httpResponse);
				}
			}
			catch (ClientProtocolException ee) {}
			catch (IOException ee) {}
		}
	}

	/**
	 * Drains the entity so its connection is released. A response without an entity is skipped,
	 * and a failure while draining is ignored.
	 */
	private static void releaseEntity(HttpResponse response) {
		if (response == null || response.getEntity() == null)
			return;
		try {
			response.getEntity().consumeContent();
		}
		catch (IOException ex) {}
	}

	final BoxProvider provider;

	private String url;
	private long offset;
	private long contentLength;
	private InputStream stream;
	private String cachedToken;
	
	boolean refreshed;
	String refreshedToken;
	private boolean finished;
	
	//encapsulated stream abort
	private boolean aborted;
	private HttpUriRequest currentRequest;
	/**
	 * The provider's generation at the time this object was made.
	 */
	int generation;
}
