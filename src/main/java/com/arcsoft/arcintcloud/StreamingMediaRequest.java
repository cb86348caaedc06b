/*
 * Looks up one media item and returns its standard-resolution video URL as the single element of
 * the task result. parseResponse accepts only items whose type is "video"; any other type yields
 * kErrCode_ItemDetail_Failed. A reply that is not JSON, or that lacks "data" or "type", yields
 * kErrCode_Json. A stored result therefore comes only from the video path.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

final class StreamingMediaRequest extends InstagramApiRequestTask
{
	private String mediaId;
	
	private String streamUrl;
	
	StreamingMediaRequest(InstagramAccount client, String mediaId)
	{
		super(client);
		
		this.mediaId = mediaId;
	}

	@Override
	protected final ErrorCode parseResponse(HttpResponse response)
	{
		JSONObject json = HttpUtil.parseJsonResponse(response);
		ErrorCode errorCode = ErrorCode.kErrCode_Succeed;
		
		if(json == null) {
			errorCode = ErrorCode.kErrCode_Json;
		} else {
			JSONObject data = json.optJSONObject("data");
			if(data != null) {
				try {
					String typeString = data.getString("type");
					if (typeString.equals("video")) {
						JSONObject videoInfo = data.optJSONObject("videos");
						JSONObject standardInfo = videoInfo
								.optJSONObject("standard_resolution");
						streamUrl = standardInfo.optString("url");					
						
						String msg = "-- getStreamingMediaTask: " + streamUrl;
					} else {
						errorCode = ErrorCode.kErrCode_ItemDetail_Failed;
					}
				} catch (JSONException e) {
					errorCode = ErrorCode.kErrCode_Json;
				}
			} else {
				errorCode = ErrorCode.kErrCode_Json;
			}
		}
		
		return errorCode;
	}

	@Override
	protected final HttpUriRequest createRequest(String token)
	{
		// As in MediaDetailRequest, the token is read from client.accessToken into the query
		// string instead of coming from the token argument.
		StringBuilder builder = new StringBuilder();
		builder.append("https://api.instagram.com/v1/media/")
		.append(mediaId)
		.append("?access_token=")
		.append(client.accessToken);

		HttpGet getRequest = new HttpGet(builder.toString());
		return getRequest;
	}

	@Override
	protected final void storeResult()
	{
		result = new Object[] { streamUrl };
	}
}
