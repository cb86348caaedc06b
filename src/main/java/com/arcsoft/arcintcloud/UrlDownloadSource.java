/*
 * An image source downloaded over HTTPS. Each openStream call opens a new UrlResponseStream, which
 * stores its connection here so it can disconnect later.
 */
package com.arcsoft.arcintcloud;

import java.io.InputStream;

import javax.net.ssl.HttpsURLConnection;

/** 
 * 表示一个HTTP下载服务。
 * 该类不作自动容错处理。
 *
 */
public final class UrlDownloadSource extends ImageInfo {
	@Override
	public final InputStream openStream() {
		return new UrlResponseStream(this);
	}
	
	// 以下变量由UrlResponseStream管理，外部代码不应访问。
	HttpsURLConnection connection = null;
	
	final void setUrl(String str) {url = str;}
	
	String url;
}
