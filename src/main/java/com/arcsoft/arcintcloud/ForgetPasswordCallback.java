/*
 * Maps the reply to a ForgetPassword request onto the owning task. A "200" code means success with
 * no result payload. Another numeric code gives kErrCode_AppCom with {null, code, msg}, and a
 * non-numeric code gives kErrCode_Json. Transport errors pass through with their extra results,
 * and owner.complete() runs after every branch.
 */
package com.arcsoft.arcintcloud;

import org.json.JSONObject;

final class ForgetPasswordCallback implements TaskCallback
{
	ForgetPasswordCallback(ForgetPasswordTask owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onResult(Object[] extra_result, ErrorCode error) {
		do {
			if (error != ErrorCode.kErrCode_Succeed) {
				owner.error = error;
				owner.result = extra_result;
				break;
			}
			
			JSONObject json_response = (JSONObject)extra_result[0];
			String response_code = json_response.optString("code");
			if (response_code == null) {
				owner.error = ErrorCode.kErrCode_Json;
				break;
			}
			
			if (response_code.equals("200")) {
				owner.error = ErrorCode.kErrCode_Succeed;
			} else {
				try {
					Integer errorCode = Integer.decode(response_code);
					String errorMsg = json_response.optString("msg");
					owner.result = new Object[] { null, errorCode, errorMsg };
					owner.error = ErrorCode.kErrCode_AppCom;
				} catch (NumberFormatException ex) {
					owner.error = ErrorCode.kErrCode_Json;
				} catch (Throwable ex) {
					owner.error = ErrorCode.kErrCode_OS;
				}
			}
		} while (false);
		owner.complete();
	}
		
	private final ForgetPasswordTask owner;
}
