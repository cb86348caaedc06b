/*
 * Dropbox implementation of CloudStorage. It keeps the app key and secret, a session object, and
 * the user id and memo, and hands each operation to a dedicated task or job that receives this
 * instance. Paths use "@root" for the top folder, which is rewritten to "/" or joined into a full
 * path before a task is made. The session can be rebuilt from a Base64 JSON document. serialize
 * writes the same fields in the same format, so a stored account can be restored through the
 * three-argument constructor.
 */
package com.arcsoft.arcintcloud;

import android.webkit.WebView;

import com.arcsoft.arcintcloud.dropbox.AccessTokenPair;
import com.arcsoft.arcintcloud.dropbox.AppKeyPair;
import com.arcsoft.arcintcloud.dropbox.DropBoxAPI;
import com.arcsoft.arcintcloud.dropbox.DropBoxAPI.ThumbFormat;
import com.arcsoft.arcintcloud.dropbox.DropBoxAPI.ThumbSize;
import com.arcsoft.arcintcloud.dropbox.Session.AccessType;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class DropboxStorage extends CloudStorage {
	
	protected String appKey, appSecret, userId, userMemo;	
	protected com.arcsoft.arcintcloud.dropbox.b session;
	protected DropBoxAPI api;
	/**
	 * Returned by getTotalSpace and getUsedSpace; both stay 0 until something assigns them.
	 */
	protected long totalSpace = 0L;
    protected long usedSpace = 0L;
	private static final AccessType accessType = AccessType.DROPBOX;
	
	/**
	 * Fresh account: there is no token pair, so the session is built from the app keys alone and
	 * userId stays null.
	 */
	public DropboxStorage (String consumerKey, String consumerSecret) {
		appKey = consumerKey;
		appSecret = consumerSecret;
		session = createSession(null, null);
		api = new DropBoxAPI();
		userId = null;
	}
	
	/**
	 * Restores a saved account. appKey and appSecret are still null at this point, so
	 * createSession must find them in the secret document, or the session ends up null.
	 */
	public DropboxStorage (String uid, String token, String secret) {		
		session = createSession(token, secret);
		api = new DropBoxAPI();
		userId = uid;
	}
   				
	@Override
	public final StreamResult createStream(File target, long streamOffset) {
		return new DownloadStream(this, target.getPath(), streamOffset);
	}

	@Override
	public final CloudTask createWebViewTask(WebView webView) {
		return webView == null ? null : new WebAuthJob(this, webView, this);
	}	
	
	@Override
	public final CloudTask createDownloadTask(String parentId, String name) {
		return new CreateFolderJob(this, parentId, name);
	}
	
	@Override
	public final CloudTask createUploadTask(String folderId, String name, String sharedId, String type, InputStream stream, int length) {		
		// A missing folder, name or stream returns null rather than a task.
		if (folderId == null || name == null || stream == null)
			return null;				
		
		if (!name.startsWith("/"))
			name = "/" + name;
		
		// Example: folder "/Photos" with name "a.jpg" gives "/Photos/a.jpg", while folder "@root"
		// gives "/a.jpg".
		if (!folderId.equals("@root"))		
			folderId += name;
		else
			folderId = name;
		
		return new DropboxUploadJob(this, folderId, stream, length);
	}
	
	/**
	 * Any exception from the thumbnail call is swallowed and null is returned; null is also
	 * returned when api is null.
	 */
	public final InputStream getThumbnail(String path, ThumbSize size, ThumbFormat format) {
		if (api != null)
			try {
				return DropBoxAPI.a(session, path, size, format);
			} catch (Exception e) {}
		return null;
	}
	
	@Override
	public final String getProviderName() {
		return "dropbox";
	}
	
	@Override
	public final void setUserId(String userId) {
		this.userId = userId;
	}
	
	@Override
	public final CloudTask createListTask(String path) {
		if (path == null)
			return null;
		// compareTo is case-sensitive, so only the exact string "@root" becomes "/".
		if (path.compareTo("@root")==0)
			path = "/";		
		return new FolderListJob(this, path);
	}
	
	@Override
	public final String getUserId() {
		return userId;
	}
	
	@Override
	public final CloudTask createMetadataTask(String path) {
		if (path == null)
			return null;
		if (path.compareTo("@root")==0)
			path = "/";		
		return new ItemDetailJob(this, path);
	}
	
	@Override
	public final String getSessionKey() {
		return session.d();
	}
	
	@Override
	public final CloudTask createShareLinkTask(String path) {
		return new DropboxShareLinkTask(this, path);
	}
	
	@Override
	public final boolean isAuthenticated() {
		return session.f();
	}
	
	@Override
	public final CloudTask createMediaLinkTask(String path) {
		return new DropboxMediaLinkTask(this, path);
	}
	
	@Override
	public final String getUserMemo() {
		return userMemo;
	}
	
	@Override
	public final String serialize() {
		AccessTokenPair token = session.b();
		// Nothing is serialized without a complete token pair: a missing key or secret returns
		// null.
		if (token == null || token.key == null || token.secret == null)
			return null;			
		JSONObject obj = new JSONObject();
		try {
			obj.put("accessToken", token.key);
			obj.put("tokenSecret", token.secret);
			obj.put("appKey", appKey);
			obj.put("appSecret", appSecret);
			obj.put("userMemo", userMemo);
			// The JSON text is Base64-encoded, matching the decode at the top of createSession.
			return HttpUtil.base64Encode(obj.toString());
		} catch (JSONException e) {}
		return null;
	}

    @Override
    public final long getTotalSpace() {
		return totalSpace;
	}
	
	@Override
	public final long getUsedSpace() {
		return usedSpace;
	}

	@Override
	public final CloudTask createAccountTask() { return new AccountInfoJob(this); }
	
	@Override
	public final CloudTask createAccountInfoTask() { return new AccountInfoJob(this); }

	@Override
	public final String getPublicUrl() { return null; }
	
	@Override
	public final String getSharedUrl() { return null; }
	
	/**
	 * Returns null when no app key and secret are known after parsing. When both accessToken and
	 * tokenSecret were found, the session also carries the token pair and the raw token argument.
	 */
	private com.arcsoft.arcintcloud.dropbox.b createSession(String token, String secret) {
		
		com.arcsoft.arcintcloud.dropbox.b session_ret = null;
		AccessTokenPair pair = null;
		if (secret != null) {
			secret = HttpUtil.base64Decode(secret);
			JSONTokener tokener = new JSONTokener(secret);
			String accessToken = null, tokenSecret = null;
			JSONObject j = null;
			boolean parsed = false;
			int index = 0;
			// Reads the stored fields in order; a missing field is skipped,
			// but a broken or non-object document stops the parsing
			do  {
				try {
					switch (index) {
						case 0: j = (JSONObject) tokener.nextValue(); break;
						case 1: accessToken = j.getString("accessToken"); break;
						case 2: tokenSecret = j.getString("tokenSecret"); break;
						// Values found here overwrite any app key and secret already set by the
						// constructor.
						case 3: appKey = j.getString("appKey"); break;
						case 4: appSecret = j.getString("appSecret"); break;
						case 5: userMemo = j.getString("userMemo"); break;
					}
					++index;
					parsed = true;									
				} catch (JSONException e) {
					// Example: if only userMemo is missing, index 5 throws, index becomes 6 and
					// the loop exits with the token pair intact.
					parsed = index != 0;
					if (index != 0)
						++index;
				} catch (ClassCastException doesNotExsit) {
					parsed = false;
				}
			}
			while(parsed && index < 6);			
			pair = accessToken != null && tokenSecret != null ? new AccessTokenPair(accessToken, tokenSecret) : null;
		}
		if (appKey != null && appSecret != null) {
			AppKeyPair appKeys = new AppKeyPair(appKey, appSecret);
			session_ret = pair != null ? new com.arcsoft.arcintcloud.dropbox.b(appKeys, accessType, pair, token) : 
					new com.arcsoft.arcintcloud.dropbox.b(appKeys, accessType);
		}
		return session_ret;
	}
	
}
