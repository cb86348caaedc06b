/*
 * Turns the server reply to an auto-bind request into the outcome of the owning AutoBindCloudTask,
 * and calls owner.complete() afterwards on every path. A transport failure passes its error and
 * extra results straight through. A "200" code yields a CloudSession built from the account id,
 * the access token and the cloud providers listed in the reply. Any other numeric code becomes
 * kErrCode_AppCom with {null, code, msg}. The do/while(false) block lets each failure break out
 * early and still reach the completion call.
 */
package com.arcsoft.arcintcloud;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AutoBindCallback implements TaskCallback
{
	AutoBindCallback(AutoBindCloudTask owner, Context context, CloudAccountStore store) {
		this.owner = owner;
		this.context = context;
		this.store = store;
	}
	
	@Override
	public final void onResult(Object[] extra_result, ErrorCode error) {
		do {
			if (error != ErrorCode.kErrCode_Succeed) {
				owner.error = error;
				owner.result = extra_result;
				break;
			}
			
			// On success the request task stores the parsed reply as the single element of
			// extra_result, as SoapRequestTask.onPostExecute does.
			JSONObject json_response = (JSONObject)extra_result[0];
			String response_code = json_response.optString("code");
			if (response_code == null) {
				owner.error = ErrorCode.kErrCode_Json;
				break;
			}
			
			if (response_code.equals("200")) {
				try {
					// getString throws JSONException when a key is absent, and the catch below
					// turns that into kErrCode_Json.
					String accountid = json_response.getString("accountid");
					String at = json_response.getString("accesstoken");
					if (accountid == null || at == null) {
						owner.error = ErrorCode.kErrCode_Json;
						break;
					}
					
					ArrayList<CloudStorage> props = new ArrayList<CloudStorage>();
					JSONArray json_clouds = json_response.getJSONArray("clouds");
					if (json_clouds != null) {
						for (int pos = 0; pos < json_clouds.length(); pos++) {
							JSONObject json_cloud = json_clouds.getJSONObject(pos);
							if (json_cloud != null) {
								String cloudType = json_cloud.getString("type");
								String cloudToken = json_cloud.getString("token");
								// Each token is URL-decoded as UTF-8 before it reaches the
								// factory. A missing field in any cloud entry throws, so the whole
								// bind fails rather than skipping that entry.
								cloudToken = URLDecoder.decode(cloudToken, "UTF-8");
								String cloudAccount = json_cloud.getString("userid");
								String cloudId = json_cloud.getString("accountidcloud");
								if (cloudToken != null) {
									CloudStorage prop = CloudStorageFactory.createProvider(context, cloudType, cloudId, cloudAccount, cloudToken);
									// An entry the factory returns null for is dropped, and the
									// session is still built from the rest.
									if (prop != null) {
										props.add(prop);
									}
								}
							}
						}
					}
					// Passes null in the slot where LoginCallback passes the login email.
					CloudSession session = new CloudSession(store, accountid, null, at, props);
					owner.result = new Object[] { session };
					owner.error = ErrorCode.kErrCode_Succeed;
				} catch (JSONException ex) {
					owner.error = ErrorCode.kErrCode_Json;
				} catch (UnsupportedEncodingException ex) {
					owner.error = ErrorCode.kErrCode_Json;
				}
			} else {
				try {
					// Integer.decode also accepts hex, so "0x1F" gives 31. A non-numeric code
					// throws NumberFormatException and is reported as kErrCode_Json.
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
	};
		
	private final AutoBindCloudTask owner;
	private final Context context;
	private final CloudAccountStore store;
}
