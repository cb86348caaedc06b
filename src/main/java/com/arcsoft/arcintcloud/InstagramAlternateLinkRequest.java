/*
 * Fetches only the alternateLink field of one file by id with an authorized GET and returns it as
 * the single element of the task result. A reply that does not parse into a JSON object yields
 * kErrCode_Json. A missing field gives an empty string, since optString falls back to one.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

final class InstagramAlternateLinkRequest extends InstagramApiRequestTask
{
	private String fileId;
	
	private String alternateLink;

	InstagramAlternateLinkRequest(InstagramAccount client, String fileId)
	{
		super(client);
		
		this.fileId = fileId;
	}

	@Override
	protected final ErrorCode parseResponse(HttpResponse response)
	{
		JSONObject json = HttpUtil.parseJsonResponse(response);
		ErrorCode errorCode = ErrorCode.kErrCode_Succeed;
		
		if(json != null) {
			try {
				alternateLink = json.optString("alternateLink");
			} catch (Exception e) {
				errorCode = ErrorCode.kErrCode_Json;
			}
		} else {
			errorCode = ErrorCode.kErrCode_Json;
		}
		
		return errorCode;
	}

	@Override
	protected final HttpUriRequest createRequest(String token)
	{
		String urlString = "https://api.instagram.com/v1/files/" + fileId;
		urlString += "?fields=alternateLink";

		HttpGet request = new HttpGet(urlString);
		request.setHeader("Authorization", "Bearer " + token);
		return request;	
	}

	@Override
	protected final void storeResult()
	{
		result = new Object[] { alternateLink };
	}
}
