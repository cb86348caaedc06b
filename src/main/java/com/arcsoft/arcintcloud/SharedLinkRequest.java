package com.arcsoft.arcintcloud;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the Live API for a read-only shared link to an item.
 */
final class SharedLinkRequest extends CloudRequest
{
	public SharedLinkRequest(SkyDriveAccount account, String id)
	{
		super(account);
		mAccount6 = account;
		mTargetPath = id;
	}
	
	@Override
	protected final ErrorCode parseResponse(HttpResponse response)
		throws JSONException
	{
		JSONObject jsonResult = HttpUtil.parseJsonResponse(response);
		mLink = jsonResult.getString("link");
		return ErrorCode.kErrCode_Succeed;
	}

	@Override
	protected final HttpUriRequest buildRequest(String token)
    {
		try {
			// Encoding turns '/' into %2F, which is turned back so the path keeps its segments,
			// and a space into '+', which becomes %20 for the path,
			// e.g. "a/b c" becomes "a%2Fb+c", then "a/b%20c".
			return new HttpGet("https://apis.live.net/v5.0/"
					+ URLEncoder.encode(mTargetPath, "UTF-8").replaceAll("%2(f|F)", "/").replace("+", "%20")
					+ "/shared_read_link?access_token=" + URLEncoder.encode(token, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Java requires UTF-8 support, so this is not expected to run.
			throw new RuntimeException(e);
		}
    }

	@Override
	protected final void publishResults()
	{
		result = new Object[] { mLink };
	}
	
	final SkyDriveAccount mAccount6;
	private String mTargetPath;
	private String mLink;
}
