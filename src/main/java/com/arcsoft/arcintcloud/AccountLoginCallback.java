/*
 * Handles the reply to an account login request for a CreateAccountTask by writing a result and an
 * error onto that task and then completing it. A reply whose JSON "code" is "200" yields a
 * CloudSession built from the store, the returned account id and access token, and the app id. Any
 * other numeric code is passed back with the server message.
 */
package com.arcsoft.arcintcloud;

import org.json.JSONObject;

/**
 * 用于APP账户登录
 */
final class AccountLoginCallback implements TaskCallback {

  private final CloudAccountStore session;
  private final String appId;
  final CreateAccountTask owner;
  
  AccountLoginCallback(CreateAccountTask owner, CloudAccountStore session, String appId) {
    super();
    this.owner = owner;
    this.session = session;
    this.appId = appId;
  }
  
  @Override
  public void onComplete(Object[] result, ErrorCode error) {
    // A failed transport step is passed through unchanged, together with whatever result came with
    // it.
    if (error != ErrorCode.kErrCode_Succeed) {
      this.owner.error = error;
      this.owner.result = result;
    } else {
      JSONObject json = (JSONObject)result[0];
      String code = json.optString("code");
      if (code != null) {
        if (code.equals("200")) {
          this.owner.error = ErrorCode.kErrCode_Succeed;
          String accountId = json.optString("accountid");
          String accessToken = json.optString("accesstoken");
          CloudSession cs = new CloudSession(this.session, accountId, this.appId, accessToken);
          this.owner.result = new Object[] { cs };
        } else {
          try {
            // A missing "code" comes back from optString as an empty string, which Integer.decode
            // rejects, so the reply ends as kErrCode_Json. decode also reads hex forms such as
            // "0x1F".
            Integer code2 = Integer.decode(code);
            String errMsg = json.optString("msg");
            // Result layout on a server-side failure: slot 0 is a null session, slot 1 is the
            // server code, slot 2 is its message.
            this.owner.result = new Object[] { null, code2, errMsg };
            this.owner.error = ErrorCode.kErrCode_AppCom;
          }
          catch (NumberFormatException e) {
            this.owner.error = ErrorCode.kErrCode_Json;
          }
          catch (Throwable e) {
            this.owner.error = ErrorCode.kErrCode_OS;
          }
        }
      } else {
        this.owner.error = ErrorCode.kErrCode_Json;
      }
    }
    // Reached on every path, so the owner task completes once per reply.
    this.owner.complete();
  }
  
}
