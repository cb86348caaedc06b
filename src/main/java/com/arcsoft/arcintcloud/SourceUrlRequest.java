/*
 * Looks up one SkyDrive item by id and publishes its "source" field as the single result.
 */
package com.arcsoft.arcintcloud;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

final class SourceUrlRequest extends CloudRequest
{
	public SourceUrlRequest(SkyDriveAccount account, String id)
	{
		super(account);
		mAccount7 = account;
		mTargetPath = id;
	}
	
	@Override
	protected final ErrorCode parseResponse(HttpResponse response)
		throws JSONException
	{
		JSONObject jsonResult = HttpUtil.parseJsonResponse(response);
		// A reply without source throws JSONException out of parseResponse.
		mSource = jsonResult.getString("source");
		return ErrorCode.kErrCode_Succeed;
	}

	@Override
	protected final HttpUriRequest buildRequest(String token)
    {
		try {
			// Encoding keeps '/' and sends spaces as %20, e.g. "a/b c" becomes "a/b%20c".
			return new HttpGet("https://apis.live.net/v5.0/"
					+ URLEncoder.encode(mTargetPath, "UTF-8").replaceAll("%2(f|F)", "/").replace("+", "%20")
					+ "?access_token=" + URLEncoder.encode(token, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
    }

	@Override
	protected final void publishResults()
	{
		result = new Object[] { mSource };
	}
	
	final SkyDriveAccount mAccount7;
	private String mTargetPath;
	private String mSource;
}
