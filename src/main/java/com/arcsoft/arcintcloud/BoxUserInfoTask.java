/*
 * Fetches the signed-in Box user's record and turns its space figures into values on the
 * BoxProvider. ApiRequestTask supplies the token and runs the request. parseResponse reads the
 * JSON on the worker thread, and handleSuccess, which is called only after success, copies the
 * values onto box.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

final class BoxUserInfoTask extends ApiRequestTask
{

	final BoxProvider box;
	Long spaceAmount, spaceFree;

	BoxUserInfoTask(BoxProvider boxCloud) {
		super(boxCloud);
		this.box = boxCloud;
	}

	@Override
	protected final ErrorCode parseResponse(HttpResponse r) {
		JSONObject obj = HttpUtil.parseJsonResponse(r);		
		spaceAmount = obj.optLong("space_amount");
		if (spaceAmount != null)	
		{			
			long amount = spaceAmount;
			Long spaceUsed = obj.optLong("space_used");				
			if (spaceUsed != null)
				spaceFree = amount - (long)spaceUsed;
			else
				spaceFree = amount;
		}
		return ErrorCode.kErrCode_Succeed;			
	}

	@Override
	protected final HttpUriRequest createRequest(String url) {		
		HttpGet request = new HttpGet("https://api.box.com/2.0/users/me");			
		request.setHeader("Authorization", "Bearer "+url);
		return request;
	}

	@Override
	protected final void handleSuccess() {
		if (spaceAmount != null)
			box.totalSpace = spaceAmount;
		if (spaceFree != null)
			box.usedSpace = spaceFree;		
	}

}
