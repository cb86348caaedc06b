/*
 * Fetches the embedLink field of one Drive v2 file. buildRequest sends an authorized GET
 * restricted to that field, parseResponse keeps the value, and applyResult returns it as a
 * one-element array.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

final class EmbedLinkRequest extends BaseCloudRequest {
	final GoogleDriveService drive;

	private String fileId;

	private String embedLink;

	EmbedLinkRequest(GoogleDriveService drive, String fileId) {
		super(drive);
		this.drive = drive;

		this.fileId = fileId;
	}

	@Override
	protected final ErrorCode parseResponse(HttpResponse response) {
		ErrorCode result = ErrorCode.kErrCode_Succeed;
		JSONObject json = HttpUtil.parseJsonResponse(response);

		if (null != json) {
			try {
				// A missing embedLink comes back from optString as an empty string, so the request
				// still succeeds. Only a null parsed body yields the JSON error.
				embedLink = json.optString("embedLink");
			} catch (Exception e) {
				return ErrorCode.kErrCode_Json;
			}
		} else {
			result = ErrorCode.kErrCode_Json;
		}

		return result;
	}

	@Override
	protected final HttpUriRequest buildRequest(String accessToken) {
		String url = "https://www.googleapis.com/drive/v2/files/" + fileId;
		String params = "?fields=embedLink";
		url += params;

		final HttpGet request = new HttpGet(url);
		request.setHeader("Authorization", "Bearer " + accessToken);

		return request;
	}

	@Override
	protected final void applyResult() {
		result = new Object[] { embedLink };
	}
}
