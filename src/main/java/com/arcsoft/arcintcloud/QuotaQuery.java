/*
 * Asks the Instagram about endpoint for total and used quota bytes, authorising with a bearer
 * token. parseResponse derives free space from these two values, and storeResult later writes the
 * totals into the account.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

/**
 * Reads quota totals and copies them into the InstagramAccount only in storeResult.
 */
final class QuotaQuery extends InstagramApiRequestTask
{
	QuotaQuery(InstagramAccount account)
	{
		super(account);
		mAccount = account;
	}
	
	@Override
	protected final ErrorCode parseResponse(HttpResponse response)
	{
		JSONObject jsonResult = HttpUtil.parseJsonResponse(response);
		// optLong gives 0 when quotaBytesTotal is missing, and that 0 is kept as the total.
		mQuotaTotal = jsonResult.optLong("quotaBytesTotal");
		if (mQuotaTotal != null)
		{
			long quota = mQuotaTotal;
			Long quotaBytesUsedAggregate = jsonResult.optLong("quotaBytesUsedAggregate");
			// Free space is total minus used, e.g. 100 total and 30 used give 70.
			mQuotaFree = (quotaBytesUsedAggregate != null) ? quota - quotaBytesUsedAggregate : quota;
		}
		return ErrorCode.kErrCode_Succeed;
	}
	
	@Override
	protected final HttpUriRequest createRequest(String token)
	{
		HttpUriRequest quotaRequest = 
			new HttpGet("https://api.instagram.com/v1/about" +
								"?fields=quotaBytesTotal,quotaBytesUsedAggregate");
		// The token goes in an Authorization header rather than in the query string.
		quotaRequest.setHeader("Authorization", "Bearer " + token);
		return quotaRequest;
	}
	
	@Override
	protected final void storeResult()
	{
		// Only values that were parsed replace the account's figures.
		if (mQuotaTotal != null)
			mAccount.quotaTotal = mQuotaTotal;
		if (mQuotaFree != null)
			mAccount.quotaFree = mQuotaFree;
	}
	
	final InstagramAccount mAccount;
	Long mQuotaTotal;
	Long mQuotaFree;
}
