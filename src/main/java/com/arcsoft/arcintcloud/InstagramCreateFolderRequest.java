/*
 * Creates a folder under a given parent with a JSON POST and turns the reply into a
 * FolderIdentity. Its description holds the parent id, and its created and modified times come
 * from the reply. createRequest must run before parseResponse, because it resolves the "@root"
 * alias and sets useRootParent, which decides where parseResponse takes the parent id from.
 */
package com.arcsoft.arcintcloud;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

final class InstagramCreateFolderRequest extends InstagramApiRequestTask
{
	private String title, parentId;
	private FolderIdentity folder;
	
	/* set when the parent is the root alias; the root id is then taken from the response */
	private boolean useRootParent = false;
			
	InstagramCreateFolderRequest(InstagramAccount client, String title, String parentId)
	{
		super(client);
		
		this.title = title;
		this.parentId = parentId;
	}

	@Override
	protected final ErrorCode parseResponse(HttpResponse response)
			throws JSONException
	{
		JSONObject json = HttpUtil.parseJsonResponse(response);
		
		// The id is the only required key; a missing one throws JSONException and the request
		// fails with kErrCode_Json.
		String id = json.getString("id");
		folder = new FolderIdentity(id, client);
		
		String name = json.optString("title");
		folder.setName(name != null ? name : title);
		
		if (useRootParent) {
			// The first parent flagged isRoot supplies the real root id; unreadable entries are
			// skipped, and with no such entry the description stays unset.
			JSONArray parents = json.optJSONArray("parents");
			
			if (parents != null) {
				int length = parents.length();
				
				for (int i = 0; i < length; ++ i) {
					try {
						JSONObject parent = parents.getJSONObject(i);
						if (parent.optBoolean("isRoot")) {
							String rootId = parent.optString("id");
							folder.setDescription(rootId);
							break;
						}
						
					} catch (Throwable e) {}
				}
			}
		} else {
			folder.setDescription(parentId);
		}
		
		// Dates that fail to parse are ignored, leaving that time unset.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		
		String dateString = json.optString("createdDate");
		if (dateString != null) {
			try {
				Date date = dateFormat.parse(dateString);
				folder.setCreatedTime(date);
			} catch (Exception e) {}
		}
		
		dateString = json.optString("modifiedDate");
		if (dateString != null) {
			try {
				Date date = dateFormat.parse(dateString);
				folder.setModifiedTime(date);
			} catch (Exception e) {}
		}
		
		return ErrorCode.kErrCode_Succeed;
	}

	@Override
	protected final HttpUriRequest createRequest(String token)
	{
		try {
			if (parentId.equals("@root")) {
				this.parentId = "root";
				this.useRootParent = true;
			}
			
			HttpPost postRequest = new HttpPost("https://api.instagram.com/v1/files");
			
			JSONStringer jstr = new JSONStringer();
			// The body is {"title": title, "parents": [{"id": parentId}], "mimeType": ...}, with
			// the same folder MIME type FolderListRequest uses to recognise folders.
			jstr.object()
				.key("title").value(title)
				.key("parents")
					.array()
					.object()
						.key("id").value(parentId)
					.endObject()
				.endArray()
				.key("mimeType").value("application/vnd.google-apps.folder")
			.endObject();
			
			String paramsString = jstr.toString();
			
			HttpEntity entity = new ByteArrayEntity(paramsString.getBytes());
			postRequest.setEntity(entity);
			postRequest.setHeader("Content-Type", "application/json");
			postRequest.setHeader("Authorization", "Bearer " + token);
			
			return postRequest;
		} catch (JSONException e) {
			throw InstagramCreateFolderRequest.<RuntimeException>sneakyThrow(e);
		}
	}

	@Override
	protected final void storeResult()
	{
		result = new FolderIdentity[] { folder };
	}

	/* rethrows a checked exception without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// A JSONException from building the body is rethrown unchecked and reaches the
		// JSONException catch in HttpRequestTask, ending as kErrCode_Json.
		throw (T) thrown;
	}
}
