/*
 * Fetches the alternateLink field of one Drive v2 file. buildRequest sends an authorized GET
 * limited to that field, parseResponse stores the string, and applyResult exposes it as a
 * one-element result array.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

final class AlternateLinkRequest extends BaseCloudRequest {
	final GoogleDriveService drive;

	private String fileId;

	private String link;

	AlternateLinkRequest(GoogleDriveService drive, String fileId) {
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
				// optString returns an empty string instead of throwing when the field is absent,
				// so a reply without alternateLink still counts as success with an empty link.
				link = json.optString("alternateLink");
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
		String params = "?fields=alternateLink";
		url += params;

		final HttpGet request = new HttpGet(url);
		request.setHeader("Authorization", "Bearer " + accessToken);
		return request;
	}

	@Override
	protected final void applyResult() {
		result = new Object[] { link };
	}

}
