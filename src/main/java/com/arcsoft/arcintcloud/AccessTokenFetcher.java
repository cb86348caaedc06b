/*
 * Runs the final sign-in step on a background thread, trading the request token and verifier held
 * by the account for an access token. getAccessToken sends a GET built by the account and stores
 * it on the sign-in task so the task's cancel can abort it. It then packs a status and the
 * credential fields into a five-slot array. onPostExecute copies those values into the sign-in
 * task and, only on success, onto the account, then finishes the task in every case. The error
 * field carries the failure reason from the background thread to onPostExecute.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

final class AccessTokenFetcher extends AsyncTask<String, Void, Object[]>{
	final FlickrSignInTask sigin;
	AccessTokenFetcher(FlickrSignInTask task) {
		sigin = task;
	}
	
	/**
	 * Written on the background thread and read in onPostExecute; it stays kErrCode_Succeed only
	 * on a 200 response.
	 */
	private ErrorCode error = ErrorCode.kErrCode_Succeed;
	
	private Object[] getAccessToken() {
		final Object[] result = new Object[5];
		/*
			* result[0] = status (1 ok, -1 unauthorized, 0 failed)
			* result[1] = username
			* result[2] = userId
			* result[3] = secret
			* result[4] = token
			*/
			result[0] = (long) 0;
		
			try {
			final String url = sigin.owner.buildAccessTokenUrl();
			HttpGet get = new HttpGet(url);
			HttpClient clnt = HttpClientHolder.getClient();
			
			int code = 0;
			synchronized (this) {
			sigin.request = get;
			// If the task was already cancelled before the request was published, the request is
			// aborted here so no transfer is left running.
			if (sigin.isCancelled())
			get.abort();
			}
			
			HttpResponse rsp = clnt.execute(get);
			// A null response leaves code at 0, which falls into the generic HTTP-error branch
			// below.
			if (null != rsp) {
			final StatusLine line = rsp.getStatusLine();
			code = line.getStatusCode();
			}
			if (HttpStatus.SC_OK == code) {
			String rspBody = FlickrSignInTask.readResponseBody(rsp);
			// The body is form-encoded, for example
			// "oauth_token=a&oauth_token_secret=b&user_nsid=c&username=d"; a missing key leaves
			// null in its slot.
			HashMap<String, String> rep = FlickrAccount.parseQueryString(rspBody);
			
			result[4] = rep.get("oauth_token");
			result[3] = rep.get("oauth_token_secret");
			result[2] = rep.get("user_nsid");
			result[1] = rep.get("username");
			
			result[0] = Long.valueOf(1);
			}
			else if (HttpStatus.SC_UNAUTHORIZED == code) {
				// A 401 gives -1 rather than 0 so it can be told apart, but onPostExecute treats
				// both as failure because it tests hr <= 0.
				result[0] = Long.valueOf(-1);
				error = ErrorCode.kErrCode_Http;
			} else {
			error = ErrorCode.kErrCode_Http;
			}
			
			} catch (IllegalArgumentException ex) {
				error = ErrorCode.kErrCode_Parameter;
			} catch (ClientProtocolException ex) {
			error = ErrorCode.kErrCode_Http;
			} catch (IOException ex) {
			error = ErrorCode.kErrCode_NetIO;
			}

			synchronized (this) {
			// Clears the published request so a later cancel does not abort a request that has
			// already ended.
			sigin.request = null;
			}
		
		return result;
		}
	
	@Override protected final Object[] doInBackground(String ... params) {
		return getAccessToken();
	}

    @Override
    protected final void onPostExecute(Object[] result) {
    	// result[0] is set to a Long before the try block, so this unboxing cast always has a
    	// value.
    	final long hr = (Long) result[0];
    	sigin.userNsid = (String) result[2];
    	sigin.username = (String) result[1];
    	if (hr <= 0) {
    		// A cancelled task reports kErrCode_Async_Cancelled instead of whatever error the
    		// aborted request produced.
    		if (sigin.isCancelled()) {
                // 用户中途停止进度显示
    			sigin.error = ErrorCode.kErrCode_Async_Cancelled;
    		} else {
    			sigin.error = error;
    		}
    		
    		sigin.finish();    		
    	} else {
    		// Only this branch writes credentials onto the account; the account itself becomes the
    		// task's single result.
    		sigin.owner.userMemo = sigin.username;
    		sigin.owner.userNsid = sigin.userNsid;
    		sigin.owner.tokenSecret = (String) result[3];
    		sigin.owner.accessToken = (String) result[4];
    		sigin.result = new Object[] {sigin.owner};
    		sigin.finish();    		
    	}
	}
}
