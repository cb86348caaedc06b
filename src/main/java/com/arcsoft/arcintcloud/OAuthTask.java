/*
 * Posts a refresh_token grant to Box's token endpoint on AsyncTask's background thread, using
 * params[0] as the refresh token. The outcome goes to onComplete() from onPostExecute on the main
 * thread. The result array holds the access token at [0] and any new refresh token at [1]. The
 * error field carries the kind of failure from one thread to the other.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

abstract class OAuthTask extends AsyncTask<Object, Void, Object[]>  {

	private OAuthTask(BoxProvider provider) { this.provider = provider; }
	OAuthTask(BoxProvider provider, byte dummy) { this(provider); }

	@Override
	protected Object[] doInBackground(Object... params)	{
		return requestToken(params);
	}
	
	@Override
	protected void onPostExecute(Object[] args) {
		onComplete(args, error);
	}
	
	protected abstract void onRequestCreated(HttpUriRequest request);
	protected abstract void onComplete(Object[] args, ErrorCode error);
	
	
	final BoxProvider provider;
	private ErrorCode error = ErrorCode.kErrCode_Succeed;
	
	/**
	 * Each failure sets error and leaves the labelled block, so the array comes back with whatever
	 * slots were filled, usually both null.
	 */
	private Object[] requestToken(Object... params) {
		Object[] result = new Object[2];
		l: {
			try {
				HttpPost request = new HttpPost("https://www.box.com/api/oauth2/token");
	
				String[] nameList = new String[]{ "grant_type", "refresh_token", "client_id", "client_secret" };
				String[] valList  = new String[]{ "refresh_token", (String)params[0], provider.appKey, provider.appSecret };
				String body = BoxProvider.buildFormBody(nameList, valList);
				request.setEntity(new ByteArrayEntity(body.getBytes("UTF-8")));
		
				request.setHeader("Content-Type", "application/x-www-form-urlencoded");
				request.setHeader("Charset", "UTF-8");
	        	final HttpClient httpClient = HttpClientHolder.getClient();
	        	
	        	// Called before execute(), so a subclass can keep the request and abort it from
	        	// another thread.
	        	onRequestCreated(request);
	        	HttpResponse response = httpClient.execute(request);
	        	// A null response counts as status 0 and lands in the kErrCode_Http branch.
	        	int statusCode = response != null ? response.getStatusLine().getStatusCode() : 0;
	        	if (200 == statusCode) {
	        		JSONObject map = HttpUtil.parseJsonResponse(response);
	        		result[0] = map.getString("access_token");
	        		// The refresh token is optional in the reply; without it, result[1] stays
	        		// null.
	        		try { 
	        			result[1] = map.getString("refresh_token"); 
        			} catch (JSONException ex) {}
	        	}
	        	else {
	        		error = ErrorCode.kErrCode_Http;
	        		break l;
	        	}
			}
			catch (IllegalArgumentException ex) {
				error = ErrorCode.kErrCode_Parameter;
				break l;
			}
			catch (IOException ex) {
				error = ErrorCode.kErrCode_NetIO;
				break l;
			}
			catch (JSONException ex) {
				error = ErrorCode.kErrCode_Json;
				break l;
			}
		}
		
		return result;
	}
}
