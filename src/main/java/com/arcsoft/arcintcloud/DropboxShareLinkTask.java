/*
 * Holds one share-link request: the path (the constructor's second argument), a per-task client
 * and the resulting URL. start launches DropboxShareLinkFetcher, and cancel calls a() on that
 * client.
 */
package com.arcsoft.arcintcloud;

final class DropboxShareLinkTask extends BaseTask {

	final DropboxStorage provider;
	String path;
	com.arcsoft.arcintcloud.dropbox.k client = new com.arcsoft.arcintcloud.dropbox.k();
	String shareUrl;
	
	public DropboxShareLinkTask(DropboxStorage p, String shareUrl) {  	
		provider = p;
		path = shareUrl;
	}

	@Override
	protected final void start() {
		HttpUtil.executeAsync(new DropboxShareLinkFetcher(this), null);
	}

	@Override
	protected final void cancel() {
		client.a();
	}

}
