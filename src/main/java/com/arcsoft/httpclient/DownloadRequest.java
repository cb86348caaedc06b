package com.arcsoft.httpclient;

import java.util.List;

final class DownloadRequest {
	//HTTP Request Url
	String url;
	
	//request parameters for uncached requests
	List<dorrirelParameter> params;
	
	//body and file data for uncached requests
	String postData;
	List<byte[]> fileData;
	
	DownloadCallback callback;
	/**
	 * Sequence number from DownloadManager, shown in log messages.
	 */
	int id;
	
	//whether the request goes through the cached client call
	boolean useCache = true; 

	DownloadRequest(String url) {
		this.url = url;
	}
}
