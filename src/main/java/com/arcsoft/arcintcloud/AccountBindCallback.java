/*
 * Turns the reply of an account-binding call into a status on the BindAccountJob it was built for.
 * When the reply's code field is "200", it also stores the cloud account id on the CloudStorage
 * listener. It then finishes the job.
 */
package com.arcsoft.arcintcloud;

import org.json.JSONObject;

final class AccountBindCallback implements TaskCallback {
	private final CloudStorage listener;
	final BindAccountJob target;

	AccountBindCallback(BindAccountJob target, CloudStorage listener) {
		this.target = target;
		this.listener = listener;
	}

	@Override
	public final void onComplete(Object[] results, ErrorCode error) {
		// A transport-level failure is passed through unchanged, together with its raw results,
		// and the JSON body is not inspected.
		if (ErrorCode.kErrCode_Succeed != error) {
			target.error = error;
			target.result = results;
		} else {
			JSONObject data = (JSONObject) results[0];
			String code = data.optString("code");
			String userId = data.optString("accountidcloud");
			@SuppressWarnings("unused") String bindType = data.optString("bindtype");
			if (null != code) {
				if (code.equals("200")) {
					target.error = ErrorCode.kErrCode_Succeed;
					listener.setUserId(userId);
				} else { // error
					// A non-200 code such as "401" is decoded to 401 and returned as {null, 401,
					// msg} with kErrCode_AppCom, while a non-numeric code such as "abc" maps to
					// kErrCode_Json.
					try {
						Integer businessCode = Integer.decode(code);
						String msg = data.optString("msg");
						target.result = new Object[] { null, businessCode, msg };
						target.error = ErrorCode.kErrCode_AppCom;
					} catch (NumberFormatException e) {
						target.error = ErrorCode.kErrCode_Json;
					} catch (Throwable e) {
						target.error = ErrorCode.kErrCode_OS;
					}
				}
			} else {
				target.error = ErrorCode.kErrCode_Json;
			}
		}
		// Reached on every path, so the job completes whether the bind succeeded or not.
		target.finish();
	}
}
