/*
 * Sends one "UpdateUserInfo" request built from the given account fields, each added through
 * HttpUtil.putEncoded. begin() and stop() forward to that request. UpdateUserInfoCallback writes
 * the reply's outcome into this task's error and result and then finishes it.
 */
package com.arcsoft.arcintcloud;

import org.json.JSONObject;

final class FolderTask extends BaseTask {
	final CloudSession session;

	public FolderTask(CloudSession session, String accessToken, String accountId, String email, String password, String firstName, String lastName) {
		this.session = session;
		JSONObject param = new JSONObject();
		HttpUtil.putEncoded(param, "accesstoken", accessToken);
		HttpUtil.putEncoded(param, "accountid", accountId);
		HttpUtil.putEncoded(param, "email", email);
		HttpUtil.putEncoded(param, "firstname", firstName);
		HttpUtil.putEncoded(param, "lastname", lastName);
		HttpUtil.putEncoded(param, "password", password);
		// The request is created and wired to its callback here, so start() and cancel() only
		// forward.
		updateRequest = HttpUtil.createRequest(session.store, "UpdateUserInfo", param);
		updateRequest.setCallback(new UpdateUserInfoCallback(this));
	}

	@Override
	protected final void start() {
		updateRequest.begin();
	}

	@Override
	protected final void cancel() {
		updateRequest.stop();
	}

	private BaseTask updateRequest;
}
