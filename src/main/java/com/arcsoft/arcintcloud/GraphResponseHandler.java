/*
 * Callback that turns a JSON reply for an AgentOperationTask into that task's result and error,
 * then finishes it.
 */
package com.arcsoft.arcintcloud;

import org.json.JSONObject;

final class GraphResponseHandler implements TaskCallback {
    final AgentOperationTask request;

    GraphResponseHandler(AgentOperationTask request) {
        this.request = request;
    }

    @Override
    public final void onResult(Object[] result, ErrorCode err) {
        if (err == ErrorCode.kErrCode_Succeed) {
            JSONObject json = (JSONObject) result[0];
            try {
                String code = json.getString("code");
                // A "code" of "200" yields result {msg}. Any other code goes through
                // Integer.decode, so {"code":"403","msg":"denied"} yields result {null, 403,
                // "denied"} with kErrCode_Operation_Agent.
                if (null != code && code.equals("200")) {
                    String msg = json.optString("msg");
                    request.result = new Object[] { msg };
                    request.error = ErrorCode.kErrCode_Succeed;
                    request.finish();
                    return;
                } else {
                    Integer statusCode = Integer.decode(code);
                    String message = json.optString("msg");
                    request.result = new Object[] { null, statusCode, message };
                    request.error = ErrorCode.kErrCode_Operation_Agent;
                    request.finish();
                    return;
                }
            } catch (Throwable t) {
            }

            // Reached only when the reply cannot be read: a missing code key, a code
            // Integer.decode rejects such as "abc", or a result that is not a JSONObject all end
            // here as kErrCode_AppCom.
            request.error = ErrorCode.kErrCode_AppCom;
            request.result = null;
            request.finish();
        } else {
            request.error = err;
            request.finish();
        }
    }

}
