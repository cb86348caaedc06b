/*
 * Refreshes a Live access token on a background thread. fetchToken posts a refresh_token grant and
 * returns a two-slot array holding the access token and an optional new refresh token. Failures
 * are recorded in errorCode and not thrown, and onPostExecute passes both the array and the code
 * to the subclass's onRequestResult on the UI thread. attachRequest is called before execute, so a
 * subclass can abort the request while it is in flight.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

abstract class TokenFetchTask extends AsyncTask<Object, Void, Object[]>
{
	protected abstract void attachRequest(HttpUriRequest request);
	protected abstract void onRequestResult(Object[] output, ErrorCode status);

	TokenFetchTask(SkyDriveAccount account)
	{
		mAccount = account;
	}
	
	private Object[] fetchToken(Object... params)
	{
		Object[] outputValue = { null, null };
		try
		{
			HttpPost tokenRequest = new HttpPost(
					"https://login.live.com/oauth20_token.srf");
			// Only the refresh token is URL-encoded; the app key and secret are inserted as they
			// are.
			String postData = 
				"client_id=" + mAccount.mAppKey + "&client_secret=" + mAccount.mAppSecret 
				+ "&redirect_uri=https://login.live.com/oauth20_desktop.srf&grant_type=refresh_token&refresh_token="
				+ URLEncoder.encode((String) params[0], "UTF-8");
			// getBytes uses the platform default charset.
			byte[] data = postData.getBytes();

			tokenRequest.setEntity(new ByteArrayEntity(data));
			tokenRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");

			HttpClient httpclient = HttpClientHolder.getClient();
			// The request is handed over before execute, so an abort from the account can
			// interrupt the call.
			attachRequest(tokenRequest);

			HttpResponse response = httpclient.execute(tokenRequest);
			// A null response becomes status 0 and is reported as an HTTP error.
			int statusCode = (response != null) ? response.getStatusLine().getStatusCode() : 0;
			if (HttpStatus.SC_OK == statusCode)
			{
				JSONObject jsonResult = HttpUtil.parseJsonResponse(response);
				// A missing access_token yields kErrCode_Json and leaves slot 0 null.
				outputValue[0] = jsonResult.getString("access_token");
				try
				{
					// refresh_token is optional; a null slot 1 tells the refresher to keep the old
					// token.
					outputValue[1] = jsonResult.getString("refresh_token");
				}
				catch (JSONException e)
				{
				}
			}
			else
			{
				errorCode = ErrorCode.kErrCode_Http;
			}
		}
		catch (IllegalArgumentException e)
		{
			errorCode = ErrorCode.kErrCode_Parameter;
		}
		catch (JSONException e)
		{
			errorCode = ErrorCode.kErrCode_Json;
		}
		catch (IOException e)
		{
			errorCode = ErrorCode.kErrCode_NetIO;
		}
		// The array is returned even on failure, with null slots; errorCode stays kErrCode_Succeed
		// unless a failure set it.
		return outputValue;
	}

	@Override
	protected Object[] doInBackground(Object... params)
	{
		return fetchToken(params);
	}

	@Override
	protected void onPostExecute(Object[] result)
	{
		onRequestResult(result, errorCode);
	}
	
	final SkyDriveAccount mAccount;
	private ErrorCode errorCode = ErrorCode.kErrCode_Succeed;
}
