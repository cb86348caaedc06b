/*
 * Sends an authorized GET for one folder's items and turns the JSON reply into identities.
 * parseResponse fills items, and handleSuccess then copies them to the task's result.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the items of a Box folder as Identity[]: folders become FolderIdentity, everything else a
 * File with its content download URL. "@root" is Box's folder 0.
 */
final class CloudListTask extends ApiRequestTask {
	final BoxProvider provider;
	private final String folderId;
	private Identity[] items;

	CloudListTask(BoxProvider provider, String folderId) {
		super(provider);
		this.provider = provider;
		// The id is mapped once here, so the request URL always uses Box's root id 0.
		this.folderId = "@root".equals(folderId) ? "0" : folderId;
	}

	@Override
	protected final ErrorCode parseResponse(HttpResponse response) throws JSONException {
		JSONObject json = HttpUtil.parseJsonResponse(response);
		if (json == null) {
			// A body that yields no JSON is reported as a JSON error and leaves items unset.
			return ErrorCode.kErrCode_Json;
		}
		JSONArray entries = json.getJSONArray("entries");
		// Sized to the entries, so an empty folder gives an empty array, not null; a missing
		// entries key throws JSONException.
		items = new Identity[entries.length()];
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			String id = entry.getString("id");
			items[i] = entry.getString("type").equalsIgnoreCase("folder") ? new FolderIdentity(id, provider)
					: new File(id, provider, "https://api.box.com/2.0/files/" + id + "/content");
			items[i].setName(entry.optString("name"));
		}
		return ErrorCode.kErrCode_Succeed;
	}

	@Override
	protected final HttpUriRequest createRequest(String accessToken) {
		HttpGet request = new HttpGet("https://api.box.com/2.0/folders/" + folderId + "/items?fields=name,type");
		request.setHeader("Authorization", "Bearer " + accessToken);
		return request;
	}

	@Override
	protected final void handleSuccess() {
		result = items;
	}
}
