/*
 * Holds a Facebook login (access token, expiry, app key and secret, memo) and supplies the tasks
 * and streams used with it. serialize packs the saved fields into Base64 JSON, and the
 * three-argument constructor unpacks that string and recomputes expired from the stored expiry
 * time. isAuthenticated depends on both the token and that flag, and several factory methods
 * return null.
 */
package com.arcsoft.arcintcloud;

import android.webkit.WebView;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class FacebookAccount extends CloudStorage
{
    String accessToken = null;
    
    String appKey = null;
    
    String appSecret = null;    
    
    String userMemo = null;

    String userId = null;
    
    String displayName = null;
    
    String code = null;
    
    long expiresTime = 0;
    
    boolean expired = false;
    
    FacebookLogin driver = null;
    
    @Override
    public final String getProviderName()
    {
        return "facebook";
    }
    
    @Override
    public final String getUserMemo()
    {
        return userMemo;
    }
    
    @Override
    public final String getUserId()
    {
        return userId;
    }
    
    @Override
    public final void setUserId(String userId)
    {
        this.userId = userId;
    }
    
    @Override
    public final String serialize()
    {
        // Six fields go into the JSON, expiresTime as a string; userId and displayName are left
        // out and come back as separate constructor arguments. A JSONException yields null.
        String userName = null;
        JSONObject json = new JSONObject();
        
        try
        {
        	json.put("accessToken", accessToken);
        	json.put("expiresTime", String.valueOf(expiresTime));
        	json.put("code", code);
        	json.put("appKey", appKey);
        	json.put("appSecret", appSecret);
            json.put("userMemo", userMemo);
            userName = json.toString();

            userName = HttpUtil.base64Encode(userName); 
        }
        catch (JSONException e)
        {
            userName = null;
        }
        return userName;
    }
    
    @Override
    public final long getTotalSpace()
    {
        return 0;
    }
    
    @Override
    public final long getUsedSpace()
    {
        return 0;
    }
    
    @Override
    public final boolean isAuthenticated()
    {
        return (accessToken != null) && (!expired);
    }
    
    @Override
    public final String getSessionKey()
    {
        // The session key handed out is the display name, not the token.
        return displayName;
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
    
    /**
     * Creates an account with only app credentials; token, expiry and user stay unset, so
     * isAuthenticated is false until a token is set.
     */
    public FacebookAccount(String appKey, String appSecret)
    {
        this.appKey = appKey;
        this.appSecret = appSecret;
        userId = null;
    }
    
    /**
     * Restores an account from the string serialize produces: key is Base64-decoded and parsed as
     * JSON, while userId and userName are taken as given.
     */
    public FacebookAccount(String userId, String userName, String key)
    {
        this.displayName = userName;
        this.userId = userId;
        JSONObject json = null;
        
        String key2 = key;
        
        key = HttpUtil.base64Decode(key2);
        
        JSONTokener tokener = new JSONTokener(key);
        // Step 0 parses the document and steps 1 to 6 each read one field, so len must match the
        // number of cases. If parsing fails, every field keeps its default and expiresTime stays
        // 0.
        int len = 7, idx = 0;
                
        // Fields are read one by one; a missing field is skipped, an unparsable document stops the loop.
        for (idx = 0; idx < len; idx++)
        {
        	try
        	{
        		switch (idx)
        		{
        		case 0:
        			json = (JSONObject) tokener.nextValue();
        			break;
        		case 1:
        			code = json.getString("code");
        			break;
        		case 2:
        			appKey = json.getString("appKey");
        			break;
        		case 3:
        			appSecret = json.getString("appSecret");
        			break;
        		case 4:
        			userMemo = json.getString("userMemo");
        			break;
        		case 5:
        			// expiresTime is stored as a string of epoch milliseconds, matching the
        			// comparison with System.currentTimeMillis below.
        			expiresTime = Long.parseLong(json.getString("expiresTime"));
        			break;
        		case 6:
        			accessToken = json.getString("accessToken");
        			break;
        		default:
        			break;
        		}
        	}
            catch (JSONException e)
            {
                if (idx == 0)
                {
                    break;
                }
            }
        }
        
        expired = false;
    	// An expiry strictly before now marks the account expired; a missing expiresTime, left at
    	// 0, always does.
    	if (System.currentTimeMillis() > expiresTime)
    	{
    		expired = true;
    	}
    }

	@Override
	public final BaseTask createAccountTask()
	{
		return null;
	}

	@Override
	public final BaseTask createAccountInfoTask()
	{
		return new TokenCheckStartTask(this, (byte) 0);
	}

	@Override
    public final BaseTask createListTask(String folderPath)
	{
            // folderPath is ignored; the listing is always an AlbumListRequest for this account.
            return new AlbumListRequest(this);
	}

	@Override
	public final BaseTask createUploadTask(String parentId, 
			String Id11, 
			String description,
			String mimeType,
			InputStream stream,
			int size)
	{
		return new PhotoUpload(this, parentId, Id11, description, mimeType, stream, size);
	}

	@Override
	public final BaseTask createDownloadTask(String identifier,
			String description)
	{
		return null;
	}

	@Override
	public final BaseTask createMediaLinkTask(String mediaId)
	{
		return new TokenStartTask(this, mediaId);
	}

	@Override
	public final BaseTask createShareLinkTask(String shareId)
	{
		return null;
	}

	@Override
	public final BaseTask createWebViewTask(WebView webView)
	{
		return new FacebookLogin(this, webView);
	}


	@Override
	public final StreamResult createStream(File item, long startPos)
	{
		// The stream reads the item's path from startPos through a RangedHttpStream.
		return new RangedHttpStream(item.getPath(), startPos);
	}

	@Override
	public final BaseTask createMetadataTask(String Id1)
	{
		return new MessageRequest(this, Id1);
	}
}
