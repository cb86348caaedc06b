/*
 * Builds a server request from an account store, a path and JSON parameters, adding the account's
 * app key to those parameters URL-encoded under "appkey". The caller's JSONObject is changed in
 * place. start hands this task to a SoapRequestTask, run through HttpUtil.executeAsync.
 */
package com.arcsoft.arcintcloud;

import org.json.JSONObject;

final class CloudServerRequestTask extends BaseTask {
		public CloudServerRequestTask(CloudAccountStore context, String url, JSONObject json) {
			super();
			this.config = context;
			this.path = url;
			this.params = json;
			this.params.toString();
			HttpUtil.putEncoded(this.params, "appkey", this.config.getAppKey());
		}

		@Override protected final void start() {
			SoapRequestTask task = new SoapRequestTask(this, (byte) 0);
			HttpUtil.executeAsync(task, null);
		}

		String path;
		JSONObject params;
		CloudAccountStore config;
	}
