/*
 * Exchanges a refresh token for new Instagram tokens on a background thread, on behalf of an
 * InstagramTokenCheckTask owner. doInBackground posts a form-encoded refresh_token grant built
 * from the owner's client id and secret, and records the outcome as an ErrorCode in the owner's
 * status field. onPostExecute then runs on the UI thread, copies status into the owner's error
 * field and calls finish. The owner therefore learns the result only after the HTTP exchange has
 * ended.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;

final class InstagramTokenRefresher extends AsyncTask<Object, Object, Void>
{
	InstagramTokenRefresher(InstagramTokenCheckTask owner)
	{
		mOwner2 = owner;
	}
	
	private Void refreshAccessToken(Object... params)
	{
		try
		{
			HttpPost tokenRequest = new HttpPost(
					"https://api.instagram.com/oauth/access_token");
			// Keys and values pair up by index, so params[0], the refresh token, is sent as
			// refresh_token and the owner's credentials fill client_id and client_secret.
			String postinfo = InstagramAccount.encodeForm(
					new String[] {"grant_type", "refresh_token", 
						"client_id", "client_secret"}, 
					new String[] {"refresh_token", 
						(String) params[0], 
						mOwner2.client.clientId, mOwner2.client.clientSecret});
			byte[] postData = postinfo.getBytes("UTF-8");

			tokenRequest.setEntity(new ByteArrayEntity(postData));
			tokenRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
			tokenRequest.setHeader("Charset", "UTF-8");

			HttpClient httpclient = HttpClientHolder.getClient();
			HttpResponse response = httpclient.execute(tokenRequest);
			// A null response becomes status 0, so it takes the non-200 branch.
			int statusCode = (response != null) ? response.getStatusLine().getStatusCode() : 0;
			if (HttpStatus.SC_OK == statusCode)
			{
				InstagramAccount.readResponseBody(response);
				mOwner2.status = ErrorCode.kErrCode_Succeed;
			}
			else
			{
				mOwner2.status = ErrorCode.kErrCode_Http;
				
				mOwner2.status = ErrorCode.kErrCode_Http;
				String errorText = InstagramAccount.readResponseBody(response);
				// A non-200 body that mentions invalid_grant means the refresh token itself was
				// refused, so the owner gets kErrCode_Invalid_Access_Token instead of the generic
				// HTTP code.
				if (errorText.contains("invalid_grant"))
					mOwner2.status = ErrorCode.kErrCode_Invalid_Access_Token;
			}
		}
		catch (IllegalArgumentException e)
		{
			// Each exception kind maps to its own ErrorCode instead of propagating, so the owner
			// learns of the failure through status.
			mOwner2.status = ErrorCode.kErrCode_Parameter;
		}
		catch (ClientProtocolException e)
		{
			mOwner2.status = ErrorCode.kErrCode_Http;
		}
		catch (IOException e)
		{
			mOwner2.status = ErrorCode.kErrCode_NetIO;
		}
		catch (JSONException e)
		{
			mOwner2.status = ErrorCode.kErrCode_Json;
		}
		return null;
	}

	@Override
	protected final Void doInBackground(Object... params)
	{
		return refreshAccessToken(params);
	}

	@Override
	protected final void onPostExecute(Void result)
	{
		// status is written on the worker thread; it is handed to error here, on the UI thread,
		// before finish runs.
		mOwner2.error = mOwner2.status;
		mOwner2.finish();
	}
	
	final InstagramTokenCheckTask mOwner2;
}
