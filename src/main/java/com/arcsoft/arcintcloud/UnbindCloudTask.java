/*
 * Sends an UnbindCloudAccount request carrying the storage's cloud user id and the session's
 * rootId as the access token, and gives the reply to a MainHandler built with this task and the
 * storage. start and cancel forward to the inner request.
 */
package com.arcsoft.arcintcloud;

import org.json.JSONObject;

final class UnbindCloudTask extends BaseTask
{
	public UnbindCloudTask(CloudSession session, CloudStorage storage) {
		this.session = session;
		JSONObject jobj = new JSONObject();
		HttpUtil.putEncoded(jobj, "accountidcloud", storage.getUserId());
		HttpUtil.putEncoded(jobj, "accesstoken", session.rootId);
		task = HttpUtil.createRequest(session.store, "UnbindCloudAccount", jobj);
		task.setCallback(new MainHandler(this, storage));
	}
		
	@Override
	protected final void start() {
		task.begin();
	}

	@Override
	protected final void cancel() {
		task.stop();
	}
	
	/**
	 * Kept together with the storage handed to MainHandler, which receives this task.
	 */
	final CloudSession session;
	private BaseTask task;
}
