/*
 * Fetches the drive quota for a SkyDriveAccount and stores the numbers on the account after
 * success. parseResponse reads "quota" into quotaTotal and "available" into quotaAvailable.
 * publishResults then copies them into the account's mQuotaTotal and mQuotaUsed fields.
 */
package com.arcsoft.arcintcloud;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

final class SkyDriveQuotaRequest extends CloudRequest {

	Long quotaTotal;
	Long quotaAvailable;
	final SkyDriveAccount owner;

	SkyDriveQuotaRequest(SkyDriveAccount account) {
		super(account);
		this.owner = account;
	}

	@Override
	protected ErrorCode parseResponse(HttpResponse response) {
		JSONObject json = HttpUtil.parseJsonResponse(response);
		// optLong returns 0 for a missing key, and the boxed values are never null. publishResults
		// therefore copies both fields whenever it runs.
		this.quotaTotal = json.optLong("quota");
		this.quotaAvailable = json.optLong("available");
		return ErrorCode.kErrCode_Succeed;
	}

	@Override
	protected HttpUriRequest buildRequest(String accessToken)
			throws UnsupportedEncodingException {
		return new HttpGet("https://apis.live.net/v5.0/"
				+ "me/skydrive/quota?access_token="
				+ URLEncoder.encode(accessToken, "UTF-8"));
	}

	@Override
	protected void publishResults() {
		if (this.quotaTotal != null) {
			this.owner.mQuotaTotal = this.quotaTotal;
		}
		if (this.quotaAvailable != null) {
			this.owner.mQuotaUsed = this.quotaAvailable;
		}
	}

}
