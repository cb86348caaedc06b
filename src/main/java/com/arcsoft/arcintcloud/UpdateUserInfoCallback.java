/*
 * Turns the reply to FolderTask's "UpdateUserInfo" request into the task's error and result, then
 * finishes the task. The mapping follows UnbindCallback, except that code "-202" becomes
 * kErrCode_Not_Find_Account and no session data changes.
 */
package com.arcsoft.arcintcloud;

import org.json.JSONObject;

final class UpdateUserInfoCallback  implements TaskCallback {
	UpdateUserInfoCallback(FolderTask task) {
		owner = task;
	}

	@Override
	public final void onResult(Object[] args, ErrorCode error) {
		l: {
			// A failed request passes its error and args through unchanged.
			if (error != ErrorCode.kErrCode_Succeed) {
				owner.error = error;
				owner.result = args;
			}
			else {
				JSONObject response = (JSONObject)args[0];

				// A missing code reads as "", which Integer.decode rejects, giving kErrCode_Json.
				String errStr = response.optString("code");
				if (errStr == null) {
					owner.error = ErrorCode.kErrCode_Json;
				} else if (errStr.equals("200")) {
					owner.error = ErrorCode.kErrCode_Succeed;
				} else if (errStr.equals("-202")) {
					owner.error = ErrorCode.kErrCode_Not_Find_Account;
				} else {
					try {
						// Any other numeric code, for example "500", gives result {null, 500, msg}
						// and kErrCode_AppCom. A non-numeric code such as "ok" gives
						// kErrCode_Json.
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
		// Reached on every path, so the task always finishes once the reply is handled.
		owner.finish();
	}

	final FolderTask owner;
}
