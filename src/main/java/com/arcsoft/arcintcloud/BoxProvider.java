/*
 * Box storage: holds the app key and secret, the session key and the tokens, and hands out a task
 * for each operation. The refresh token is kept in the "arc_cloud_info" preferences under
 * "box_refresh_token_" plus the session key, so providers with the same session key share it. Work
 * that needs an access token goes through enqueue(). It queues the callback and starts a
 * BoxTokenRefresher unless one is already outstanding. The refresher fills accessToken, bumps
 * generation and answers the queue. cancelPending() and the refresher share activeCallback and
 * currentRequest under this object's lock, so a pending refresh can be aborted.
 */
package com.arcsoft.arcintcloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.LinkedBlockingDeque;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class BoxProvider extends CloudStorage {
	public BoxProvider(Context context, String appKey, String appSecret) {
		this.context = context;
		this.appKey = appKey;
		this.appSecret = appSecret;
		userId = null;
		HttpUtil.initHandler();
		prefs = context.getSharedPreferences("arc_cloud_info", Context.MODE_PRIVATE);
	}
	
	/**
	 * Restores a provider from serialize() output, which is base64-encoded JSON holding
	 * refreshToken, appKey, appSecret and userMemo.
	 */
	public BoxProvider(Context context, String userId, String sessionKey, String data) {
		this.context = context;
		this.sessionKey = sessionKey;
		this.userId = userId;
		HttpUtil.initHandler();
		prefs = context.getSharedPreferences("arc_cloud_info", Context.MODE_PRIVATE);
		
		data = HttpUtil.base64Decode(data);
		JSONTokener tokener = new JSONTokener(data);
		JSONObject map = null;
		// Step 0 parses the object. If parsing fails, or the top-level value is not an object, the
		// loop ends and all four fields stay null. A missing key in steps 1 to 4 only skips that
		// field.
		for (int i = 0; i < 5; ++i) {
			try { 
				switch (i) {
				case 0: map = (JSONObject)tokener.nextValue(); break;
				case 1: savedRefreshToken = map.getString("refreshToken"); break;
				case 2: appKey = map.getString("appKey"); break;
				case 3: appSecret = map.getString("appSecret"); break;
				case 4: userMemo = map.getString("userMemo"); break;
				}
			} 
			catch (JSONException ex) {
				if (i == 0)
					break;
			}
			catch (ClassCastException ex) {
				break;
			}
		}
		
		// The live refresh token comes from preferences, not from data; savedRefreshToken only
		// feeds serialize().
		refreshToken = prefs.getString("box_refresh_token_" + this.sessionKey, null);
	}

	@Override
	public final BaseTask createAccountTask() {
		return new BoxUserInfoTask(this);
	}
	
	@Override
	public final BaseTask createListTask(String parentId) {
		return new CloudListTask(this, parentId);
	}
	
	@Override
	public final BaseTask createUploadTask(String target, String name, String fullPath, String md5, InputStream source, int size) {
		return null;
	}
	
	@Override
	public final BaseTask createDownloadTask(String fileId, String path) {
		return new CreateFolderTask(this, fileId, path);
	}
	
	public final BaseTask createUploadJob(String target, String name, String fullPath, int size) {
		return new UploadJob(this, target, name, fullPath, size);
	}

	@Override
	public final BaseTask createShareLinkTask(String parent) {
		return new CreateSharedLinkTask(this, parent);
	}
	public final BaseTask createSharedLinkTask(String parent, boolean isParentFile) {
		return new CreateSharedLinkTask(this, parent, isParentFile);
	}
	@Override
	public final BaseTask createMediaLinkTask(String name) {
		return new DownloadJob(this, name);
	}
	

	@Override
	public final String getPublicUrl() {
		return null;
	}
	@Override
	public final String getSharedUrl() {
		return null;
	}

	@Override
	public final BaseTask createMetadataTask(String path) {
		return new FetchMetadataTask(this, path);
	}

	/**
	 * Preferences are read again here. A token saved under this session key since construction is
	 * then picked up before the task is made.
	 */
	@Override
	public final BaseTask createAccountInfoTask() {
		prefs = context.getSharedPreferences("arc_cloud_info", Context.MODE_PRIVATE);
		refreshToken = prefs.getString("box_refresh_token_" + this.sessionKey, null);
		return new RefreshTokenTask(this);
	}

	@Override
	public final String getProviderName() {
		return "box";
	}
	@Override
	public final String getUserId() {
		return userId;
	}
	@Override
	public final void setUserId(String userId) {
		this.userId = userId;
	}
	@Override
	public final String getUserMemo() {
		return userMemo;
	}
	@Override
	public final String getSessionKey() {
		return sessionKey;
	}
	@Override
	public final boolean isAuthenticated() {
		// True as soon as a refresh token is known, even while accessToken is still null.
		return refreshToken != null;
	}
	@Override
	public final long getTotalSpace() {
		return totalSpace;
	}
	@Override
	public final long getUsedSpace() {
		return usedSpace;
	}

	// throws any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable ex) throws T { throw (T)ex; }
	/**
	 * Returns the body's lines joined with no separator, so "a\nb" gives "ab". Returns "" when
	 * there is no entity. Any failure closes the reader and rethrows the same exception,
	 * unchecked, through rethrowUnchecked.
	 */
	static String readResponseBody(HttpResponse response) {
		String result = new String();
		BufferedReader br = null;
		try {
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				StringBuilder sb = new StringBuilder();
				br = new BufferedReader(new InputStreamReader(resEntity.getContent()));
				String txt;
				while((txt = br.readLine()) != null){
					sb.append(txt);
				}
				br.close();
				result = sb.toString();
			}
		} catch (Throwable e) {
			try{
				if (br != null)
					br.close();
			}catch(Exception t){};
			throw BoxProvider.<RuntimeException>rethrowUnchecked(e);
		}
		return result;
	}

	/**
	 * URL-encodes each name and value as UTF-8 and joins the pairs with "&". Names {"a","b c"}
	 * with values {"1","x&y"} give "a=1&b+c=x%26y". valList must be at least as long as nameList;
	 * an empty nameList gives "".
	 */
	public static String buildFormBody(String[] nameList, String[] valList) {
		String res = "";
		String init = "";
		for(int i = 0; i < nameList.length; i++) {
			try {
				String name = URLEncoder.encode(nameList[i], "UTF-8");
				String str  = URLEncoder.encode(valList[i], "UTF-8");
				res  += init + name + "=" + str;
				init  = "&";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return res;
	}
	
	/**
	 * The current refreshToken becomes params[0] of the refresher's token request. The outcome
	 * arrives in BoxTokenRefresher.onComplete.
	 */
	final void refreshAccessToken() {
		BoxTokenRefresher worker = new BoxTokenRefresher(this);
		HttpUtil.executeAsync(worker, refreshToken);
	}
	
	/**
	 * Writes savedRefreshToken, the token read from the constructor's data, not the live
	 * refreshToken. Putting a null value leaves that key out, and the constructor then treats it
	 * as a missing key. Returns null on JSONException.
	 */
	@Override
	public final String serialize() {
		JSONObject map = new JSONObject();
		try {
			map.put("refreshToken", savedRefreshToken); 
			map.put("appKey", appKey); 
			map.put("appSecret", appSecret); 
			map.put("userMemo", userMemo); 
			return HttpUtil.base64Encode(map.toString());
		}
		catch (JSONException ex) {
			return null;
		}
	}
	
	@Override
	public final BaseTask createWebViewTask(WebView webView) {
		return new WebSignInTask(this, webView);
	}
	
	@Override
	public final StreamResult createStream(File file, long offset) {
		return new SyncState(this, file.getPath(), offset);
	}
	
	/**
	 * Returns true when the callback was queued to wait for a new access token. That happens only
	 * when accessToken is null and refreshToken is not; false means nothing was queued. The
	 * refreshing flag keeps a second refresh from starting while one is outstanding.
	 */
	protected final boolean enqueue(TaskCallback callback) {
		boolean result = false;
		if (accessToken == null && refreshToken != null) {
			if (pendingCallbacks == null)
				pendingCallbacks = new LinkedBlockingDeque<TaskCallback>();
			if (pendingCallbacks != null)
				pendingCallbacks.add(callback);
			
			if (!refreshing) {
				refreshing = true;
				refreshAccessToken();
			}
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Clearing accessToken makes enqueue() queue the callback and start a refresh, provided a
	 * refresh token exists. While a refresh is already running, the token is kept and enqueue()
	 * behaves as usual.
	 */
	protected final void reenqueue(TaskCallback callback) {
		if (!refreshing)
			accessToken = null;
		enqueue(callback);
	}
	
	public final void clearCredentials() {
		// Removes only this session's token from "arc_cloud_info". Tokens are
		// reset only when prefs exist.
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove("box_refresh_token_" + this.sessionKey);
			editor.commit();
			accessToken = null;
			refreshToken = null;
		}
	}

	/**
	 * Returns true whenever a refresh is running and callback is non-null, found or not. With
	 * several callbacks queued, a match is removed and told kErrCode_Async_Cancelled at once. With
	 * one queued that matches, it becomes activeCallback and the token request is aborted, and
	 * BoxTokenRefresher later reports the cancellation. If that request does not exist yet,
	 * onRequestCreated aborts it when it is made. A callback that already is activeCallback is
	 * ignored.
	 */
	protected final boolean cancelPending(TaskCallback callback) {
		boolean result = false;
		if (refreshing && callback != null) {
			if (pendingCallbacks != null && activeCallback != callback) {
				if (pendingCallbacks.size() > 1) {
					if (pendingCallbacks.remove(callback))
						callback.onResult(null, ErrorCode.kErrCode_Async_Cancelled);
				}
				else if (pendingCallbacks.size() == 1) {
					TaskCallback halfDone = pendingCallbacks.getFirst();
					boolean hitTarget = (halfDone == callback);
					if (hitTarget) {
						synchronized (this) {
							activeCallback = halfDone;
							if (currentRequest != null)
								currentRequest.abort();
						}
					}
				}
			}
			//no callback to invoke even not canceled,
			//because task has its own callback to handle
			result = true; 
		}
		return result;
	}
	
	String appKey;
	String appSecret;
	String userId;
	String sessionKey;
	String userMemo;
	String authCode;
	long totalSpace;
	long usedSpace;
	
	/**
	 * True from the moment a refresh starts until BoxTokenRefresher.onComplete runs.
	 */
	boolean refreshing;
	/**
	 * Incremented each time a refresh stores new tokens or clears them; SyncState copies it when
	 * created.
	 */
	int generation;
	String refreshToken;
	String accessToken;
	/**
	 * Created on the first queued enqueue() and detached when the refresh completes.
	 */
	LinkedBlockingDeque<TaskCallback> pendingCallbacks;
	/**
	 * currentRequest is the in-flight token request, and activeCallback is the callback whose
	 * cancellation aborts it. Both are read and written under this object's lock.
	 */
	HttpUriRequest currentRequest;
	TaskCallback activeCallback;
	SharedPreferences prefs;
	
	WebSignInTask signInTask;
	private Context context;
	//for serializer
	private String savedRefreshToken;
}
