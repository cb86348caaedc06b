package com.arcsoft.arcintcloud;

import org.json.JSONObject;

/**
 * Ends an UnbindCloudAccount request. On code "200" the account leaves the session's list and map;
 * a business error is reported as { null, code, message } with kErrCode_AppCom, as AccountBindCallback
 * does.
 */
final class MainHandler implements TaskCallback {
	private final UnbindCloudTask target;
	private final CloudStorage storage;

	MainHandler(UnbindCloudTask target, CloudStorage storage) {
		this.target = target;
		this.storage = storage;
	}

	@Override
	public final void onComplete(Object[] results, ErrorCode error) {
		if (ErrorCode.kErrCode_Succeed != error) {
			target.error = error;
			target.result = results;
		} else {
			JSONObject data = (JSONObject) results[0];
			String code = data.optString("code");
			if (code.equals("200")) {
				target.session.items.remove(storage);
				if (storage.getUserId() != null) {
					target.session.itemMap.remove(storage.getUserId());
				}
				target.result = new Object[] { storage };
				target.error = ErrorCode.kErrCode_Succeed;
			} else {
				try {
					target.result = new Object[] { null, Integer.decode(code), data.optString("msg") };
					target.error = ErrorCode.kErrCode_AppCom;
				} catch (NumberFormatException e) {
					target.error = ErrorCode.kErrCode_Json;
				}
			}
		}
		target.finish();
	}
}
