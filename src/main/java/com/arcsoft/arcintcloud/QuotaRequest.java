/*
 * Fetches storage quota for the account. buildRequest issues an authorized GET for the total and
 * aggregate used byte counts. parseResponse keeps the total and the total minus used. applyResult
 * copies those onto the account after a successful run.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

final class QuotaRequest extends BaseCloudRequest {
	Long quotaTotal;
	Long quotaFree;

	QuotaRequest(GoogleDriveService account) {
		super(account);
	}

	@Override
	protected final ErrorCode parseResponse(HttpResponse response) {
		JSONObject result = HttpUtil.parseJsonResponse(response);
		quotaTotal = result.optLong("quotaBytesTotal");
		if (null != quotaTotal) {
			long total = quotaTotal;
			Long usedQuota = result.optLong("quotaBytesUsedAggregate");
			// For example, a total of 1000 with 250 used gives 750.
			quotaFree = null != usedQuota ? total - usedQuota : total;
		}
		return ErrorCode.kErrCode_Succeed;
	}

	@Override
	protected final HttpUriRequest buildRequest(String accessToken) {
		// The fields parameter limits the reply to the two quota values parsed above.
		HttpGet request = new HttpGet("https://www.googleapis.com/drive/v2/about?fields=quotaBytesTotal,quotaBytesUsedAggregate");
		// The token is the one BaseCloudRequest captured at launch, so a retry after a refresh
		// rebuilds the request with the newer value.
		request.setHeader("Authorization", "Bearer " + accessToken);
		return request;
	}

	@Override
	protected final void applyResult() {
		if (null != quotaTotal) {
			account.totalQuota = quotaTotal;
		}
		if (null != quotaFree) {
			account.usedQuota = quotaFree;
		}
	}
}
