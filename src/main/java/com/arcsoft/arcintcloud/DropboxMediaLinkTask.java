/*
 * Holds one media-link request: the path (the constructor's second argument), a per-task client
 * and the resulting URL. start launches DropboxMediaLinkFetcher, and cancel calls a() on that
 * client.
 */
package com.arcsoft.arcintcloud;

final class DropboxMediaLinkTask extends BaseTask {
	
	final DropboxStorage provider;
	String path;
	com.arcsoft.arcintcloud.dropbox.k client = new com.arcsoft.arcintcloud.dropbox.k();
	String mediaUrl;
	
	public DropboxMediaLinkTask(DropboxStorage p, String mediaUrl) {  	
		provider = p;
		path = mediaUrl;
	}

	@Override
	protected final void start() {
		HttpUtil.executeAsync(new DropboxMediaLinkFetcher(this), null);
	}

	@Override
	protected final void cancel() {
		client.a();
	}
	
}
