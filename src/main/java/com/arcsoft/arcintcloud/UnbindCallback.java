/*
 * Turns the reply to the owner's request into the owner's error and result, then finishes the
 * owner. On code "200" the provider leaves the session: its user id is removed from itemMap and
 * the provider from items.
 */
package com.arcsoft.arcintcloud;

import org.json.JSONObject;

final class UnbindCallback implements TaskCallback {
	UnbindCallback(UnbindCloudTask task, CloudStorage provider) {
		owner = task; this.provider = provider;
	}
	
	@Override
	public final void onResult(Object[] args, ErrorCode error) {
		l: {
			// Transport errors pass through unchanged, with the request's args as the result.
			if (error != ErrorCode.kErrCode_Succeed) {
				owner.error = error;
				owner.result = args;
			}
			else {
				JSONObject response = (JSONObject)args[0];

				// optString gives "" for a missing code, never null. A missing code therefore
				// reaches Integer.decode, fails there and ends as kErrCode_Json.
				String errStr = response.optString("code");
				if (errStr == null) {
					owner.error = ErrorCode.kErrCode_Json;
				} else if (errStr.equals("200")) {
					owner.error = ErrorCode.kErrCode_Succeed;
					String userId = provider.getUserId();
					if (userId != null) {
						owner.session.itemMap.remove(userId);
					}
					owner.session.items.remove(provider);
				}
				else {
					try {
						// A numeric code such as "-3" gives result {null, -3, msg} and
						// kErrCode_AppCom.
						Integer errCode = Integer.decode(errStr);
						String errMsg = response.optString("msg");
						owner.result = new Object[]{null, errCode, errMsg};
						owner.error = ErrorCode.kErrCode_AppCom;
						break l;
					}
					catch (NumberFormatException ex) {} 
					catch (Throwable ex) { 
						owner.error = ErrorCode.kErrCode_OS;  
						break l;
					}
					owner.error = ErrorCode.kErrCode_Json;
				}
			}
		} 
		// Every path ends here, since break l only leaves the labelled block.
		owner.finish();
	}

	final UnbindCloudTask owner;
	private final CloudStorage provider;
}
