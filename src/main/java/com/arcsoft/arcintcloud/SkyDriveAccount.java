/*
 * Represents one SkyDrive account in the cloud layer and acts as the factory for its per-operation
 * tasks. It holds the app key and secret and a refresh token, and it serialises them as
 * base64-encoded JSON that the three-argument constructor reads back. It also coordinates
 * access-token refresh. enqueueRequest queues callbacks while no access token exists but a refresh
 * token does, and it starts a single SkyDriveTokenRefresher. That refresher clears running, stores
 * the new tokens and drains mPendingRequests. cancelRequest shares mCurrentRequest and
 * mRefreshRequest with SkyDriveTokenRefresher.attachRequest, under the account's monitor, so it
 * can abort a refresh that is in flight.
 */
package com.arcsoft.arcintcloud;

import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.LinkedBlockingDeque;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class SkyDriveAccount extends CloudStorage
{
	/**
	 * Starts with no refresh token, so isAuthenticated stays false until one is set.
	 */
	public SkyDriveAccount(String appKey, String appSecret)
	{
		super();
		mAppKey = appKey;
		mAppSecret = appSecret;
		mUser = null;
	}
	
	/**
	 * user is the base64 JSON text that serialize produces; memo is stored in mUser and userId in
	 * mUserMemo.
	 */
	public SkyDriveAccount(String memo, String userId, String user)
	{
	    super();
	    mUserMemo = userId;
	    mUser = memo;
	    JSONTokener jsonParser = null;
	    String decodedUserData = HttpUtil.base64Decode(user);
	    jsonParser = new JSONTokener(decodedUserData);
	    JSONObject userJson = null;
	    boolean validUserDataFormat = true;
	    String[] itemNames = { "refreshToken", "appKey", "appSecret", "userMemo" };
	    // A missing field is skipped; a malformed document stops the parsing.
	    for (int i = 0; i < 5; ++i)
	    {
	    	try
        	{
        		// Step 0 parses the document and steps 1 to 4 read one field each. A document
        		// lacking appSecret therefore still yields refreshToken, appKey and userMemo, and
        		// leaves mAppSecret null.
        		switch (i)
        		{
        		case 0: userJson = (JSONObject)jsonParser.nextValue(); break;
        		case 1: mRefreshToken = userJson.getString(itemNames[0]); break;
        		case 2: mAppKey = userJson.getString(itemNames[1]); break;
        		case 3: mAppSecret = userJson.getString(itemNames[2]); break;
        		case 4: mMemo = userJson.getString(itemNames[3]); break;
        		}
        	}
        	catch (JSONException e)
        	{
        		// If parsing fails at step 0, userJson stays null; stopping here keeps the later
        		// steps from reading it.
        		if (0 == i)
        			validUserDataFormat = false;
        	}
	    	catch (ClassCastException e)
            {
                // A top-level value that is not an object, such as an array, fails the cast at
                // step 0.
                validUserDataFormat = false;
                break;
            }
	    	if (!validUserDataFormat)
	    		break;
	    }
	}

	@Override
	public final String getProviderName()
	{
		return "skydrive";
	}
	
	@Override
	public final String getUserId()
	{
		return mUser;
	}
	
	@Override
	public final String getUserMemo()
	{
		return mUserMemo;
	}
	
	@Override
	public final void setUserId(String user)
	{
		mUser = user;
	}
	
	@Override
	public final String getSessionKey()
	{
		return mMemo;
	}
	
	@Override
	public final boolean isAuthenticated()
	{
		// Only the refresh token counts; a missing access token does not make the account
		// unauthenticated.
		return mRefreshToken != null;
	}
	
	@Override
	public final long getTotalSpace()
	{
		// Returns the stored quota figure, which is 0 for a newly built account.
		return mQuotaTotal;
	}

	@Override
	public final long getUsedSpace()
	{
		return mQuotaUsed;
	}
	
	@Override
	public final String getPublicUrl()
	{
		return null;
	}

	@Override
	public final String getSharedUrl()
	{
		return null;
	}

	@Override
	public final String serialize()
	{
	    JSONObject json = new JSONObject();
        try
        {
        	// org.json drops a key whose value is null, so the constructor later skips that field
        	// and leaves it null.
        	json.put("refreshToken", mRefreshToken);
        	json.put("appKey", mAppKey);
        	json.put("appSecret", mAppSecret);
        	json.put("userMemo", mMemo);
        	return HttpUtil.base64Encode(json.toString());
        }
        catch (JSONException e)
        {
        }
        // null is returned only when building the JSON fails.
        return null;
	}

	protected final boolean enqueueRequest(TaskCallback callback)
	{
		// A callback is queued only while the access token is absent and a refresh token exists;
		// otherwise nothing is queued and false is returned.
		boolean result = (mAccessToken == null && mRefreshToken != null);
		if (result)
		{
			// The refresher sets the queue to null after draining it, so a new queue is created
			// for the next refresh.
			if (mPendingRequests == null)
				mPendingRequests = new LinkedBlockingDeque<TaskCallback>();
			if (mPendingRequests != null)
				mPendingRequests.add(callback);
			// running keeps a second refresh from starting while one is in flight; later callbacks
			// simply wait in the queue.
			if (!(running))
			{
				running = true;
				startNextRequest();
			}		
		}
		return result;
	}

	final void startNextRequest()
    {
        // The refresh token becomes params[0] of the background task.
        HttpUtil.executeAsync(new SkyDriveTokenRefresher(this), mRefreshToken);
    }

	protected final boolean cancelRequest(TaskCallback callback)
	{
		// Cancelling only applies while a refresh is running.
		boolean result = (running && null != callback);
		if (result)
		{
			if (mPendingRequests != null)
			{
				if (mCurrentRequest == callback)
				{
					// The request already being cancelled is left as it is.
				}
				else if (mPendingRequests.size() > 1)
				{
					// With other callbacks waiting, the cancelled one is dropped from the queue
					// and told at once, and the refresh goes on for the rest.
					if (mPendingRequests.remove(callback))
						callback.onResult(null, ErrorCode.kErrCode_Async_Cancelled);
				}
				else if (mPendingRequests.size() == 1)
				{
					// With this callback as the only waiter, aborting the refresh is the
					// cancellation. Marking it as mCurrentRequest lets the refresher report the
					// cancel. If the HTTP request is not attached yet, attachRequest sees the mark
					// and aborts it once it is.
					TaskCallback pendingCallback = mPendingRequests.getFirst();
					if (pendingCallback == callback)
					{
						synchronized(this)
						{
							mCurrentRequest = pendingCallback;
							if (mRefreshRequest != null)
								mRefreshRequest.abort();
						}				
					}
				}
			}
		}
		return result;
	}
	
	protected final void requeueRequest(TaskCallback callback)
	{
		// When no refresh is running, the access token is forgotten so enqueueRequest starts a new
		// refresh; during a refresh the callback just joins the queue.
		if (!(running))
			mAccessToken = null;
		enqueueRequest(callback);
	}
	
	/**
	 * Joins the body's lines without line breaks, decoding with the platform default charset; the
	 * result is an empty string when there is no entity.
	 */
	static String readResponseBody(HttpResponse response) throws IOException
    {
        String responseData = new String();
        BufferedReader responseReader = null;
        try
        {
            HttpEntity responseEntity = response.getEntity();
            if (responseEntity != null)
            {
                StringBuilder stringBuilder = new StringBuilder();
                InputStreamReader inputReader = new InputStreamReader(responseEntity.getContent());
                responseReader = new BufferedReader(inputReader);
                String line;
                while ((line = responseReader.readLine()) != null)
                    stringBuilder.append(line);
                // Clearing the reader after closing keeps finally from closing it twice; on
                // failure, finally closes it and ignores close errors.
                responseReader.close();
                responseReader = null;
                responseData = stringBuilder.toString();
            }
        }
        finally
        {
            try
            {
                if (responseReader != null)
                    responseReader.close();
            }
            catch (Exception e)
            {
            }
        }
        return responseData;
    }

	@Override
    public final StreamResult createStream(File target, long skip)
    {
        File cfile = target;
        // The file's path is used as the download URL; skip turns into a Range request.
        return new UrlStreamSource(cfile.getPath(), skip);
    }
	
	@Override
    public final BaseTask createListTask(String path)
    {
        return new FileListRequest(this, path);
    }

	@Override
	public final BaseTask createAccountTask()
	{
		return new SkyDriveQuotaRequest(this);
	}

	@Override
    public final BaseTask createAccountInfoTask()
    {
        return new SkyDriveTokenRefreshTask(this);
    }
	
	@Override
	public final BaseTask createWebViewTask(WebView webView) {
		return new LiveAuthTask(this, webView);
	}
	
	@Override
	public final BaseTask createDownloadTask(String path, String name) {
		return new SkyDriveCreateFolderRequest(this, path, name);
	}

	@Override
	public final BaseTask createMetadataTask(String id) {
		return new ItemFetchRequest(this, id);
	}

	@Override
	public final BaseTask createShareLinkTask(String id) {
		return new SharedLinkRequest(this, id);
	}

	@Override
	public final BaseTask createMediaLinkTask(String id) {
		return new SourceUrlRequest(this, id);
	}
	
	@Override
	public final BaseTask createUploadTask(String parentId, String baseName, String fileName, String mimeType, InputStream inputStream, int length)
    {
        return new UploadTask(this, baseName, fileName, inputStream, length);
    }
	
	String mAppKey;
	String mAppSecret;
	
	String mMemo;
	String mUserMemo;
	String mUser;
	/**
	 * A null access token is the state that makes enqueueRequest queue callbacks and refresh.
	 */
	String mAccessToken;
	String mRefreshToken;
	
	/**
	 * Incremented on each successful refresh and on each HTTP failure.
	 */
	int mAttemptCount;
	/**
	 * True from the start of a refresh until the refresher reports its result.
	 */
	boolean running;
	
	/**
	 * The callback whose cancellation aborted the refresh; it is read and cleared by
	 * SkyDriveTokenRefresher.
	 */
	TaskCallback mCurrentRequest;
	LinkedBlockingDeque<TaskCallback> mPendingRequests;
	LiveAuthTask mLoginView;
	
	long mQuotaTotal;
	long mQuotaUsed;
	/**
	 * The token HTTP request in flight, guarded by the account's monitor so cancelRequest can
	 * abort it.
	 */
	HttpUriRequest mRefreshRequest;
}
