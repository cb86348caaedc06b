package com.arcsoft.arcintcloud;

import android.webkit.WebView;

import java.io.InputStream;

/**
 * Provider-neutral account API; CloudStorageFactory picks the implementation by name. Task
 * creators may return null for missing arguments, as DropboxStorage does.
 */
public abstract class CloudStorage {
	
	public abstract boolean isAuthenticated();
	
	public abstract void setUserId(String userId);
		
	public abstract String getUserId();
	
	public abstract String getSessionKey();
	
	public abstract String getUserMemo();
	
	public abstract String getProviderName();
	
	public abstract String serialize();
	
	public abstract long getTotalSpace();
	
	public abstract long getUsedSpace();
	
	public abstract String getPublicUrl();
	
	public abstract String getSharedUrl();
	
	public abstract CloudTask createWebViewTask(WebView webView);
	
	public abstract CloudTask createDownloadTask(String parentId, String fileId);
	
	/**
	 * length is an int, so one upload cannot describe more than Integer.MAX_VALUE.
	 */
	public abstract CloudTask createUploadTask(String folderId, String name, String sharedId, String type, InputStream stream, int length);
	/**
	 * Create a stream reader for a cloud file
	 * */	
	public abstract StreamResult createStream(File targetPath, long streamOffset);
	
	/**
	 * Query the items of a cloud folder
	 * path Cloud folder id
	 * */	
	public abstract CloudTask createListTask(String path);
	
	/**
	 * Query cloud file detail information
	 * path Cloud file id
	 * */	
	public abstract CloudTask createMetadataTask(String path);	
	
	/**
	 * Query cloud file preview url
	 * path Cloud file id
	 * */	
	public abstract CloudTask createMediaLinkTask(String path);
	
	/**
	 * Query cloud file share url
	 * path Cloud file id
	 * */	
	public abstract CloudTask createShareLinkTask(String path);
	
	/** Query account storage information */	
	public abstract CloudTask createAccountTask();
	
	/** Query account information from the cloud */
	public abstract CloudTask createAccountInfoTask();
}
