/*
 * Creates a Drive v2 folder under a given parent and turns the JSON reply into a FolderIdentity.
 * buildRequest maps the "@root" alias to "root" and sets parentIsRoot. parseResponse reads that
 * flag to decide where the parent id comes from, so buildRequest has to run first. applyResult
 * wraps the folder in a one-element array.
 */
package com.arcsoft.arcintcloud;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

final class CreateFolderRequest extends BaseCloudRequest {
	final GoogleDriveService drive;

	private boolean parentIsRoot = false;

	private String title;

	private String parentId;

	private FolderIdentity folder;

	CreateFolderRequest(GoogleDriveService drive, String folderName, String parentFolderId) {
		super(drive);
		this.drive = drive;

		this.title = folderName;
		this.parentId = parentFolderId;
	}

	@Override
	protected final ErrorCode parseResponse(HttpResponse response) throws JSONException {
		ErrorCode result = ErrorCode.kErrCode_Succeed;
		JSONObject json = HttpUtil.parseJsonResponse(response);
		String id = json.getString("id");
		folder = new FolderIdentity(id, drive);

		String title = json.optString("title");
		folder.setName((title != null) ? title : this.title);

		// For the root alias the real root id is not known locally, so it is taken from the
		// parents entry flagged isRoot. In both branches the description field carries the parent
		// folder id.
		if (parentIsRoot) {
			JSONArray parents = json.optJSONArray("parents");

			if (parents != null) {
				int count = parents.length();

				for (int i = 0; i < count; ++i) {
					// A malformed parents entry is skipped, and the loop moves on to the next one.
					try {
						JSONObject jsonObject = parents.getJSONObject(i);
						boolean isRoot = jsonObject.optBoolean("isRoot");

						if (isRoot) {
							String rootId = jsonObject.optString("id");
							folder.setDescription(rootId);
							break;
						}
					} catch (Throwable e) {

					}
				}
			}
		} else {
			folder.setDescription(parentId);
		}

		// Drive timestamps end in a literal Z. The formatter is pinned to UTC so they are read as
		// UTC and not as device-local time.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		sf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String createdDate = json.optString("createdDate");

		if (createdDate != null) {
			// A timestamp that fails to parse, including an empty one, leaves that time unset
			// rather than failing the request.
			try {
				Date date = sf.parse(createdDate);
				folder.setCreatedTime(date);
			} catch (Exception e) {

			}
		}

		String modifiedDate = json.optString("modifiedDate");

		if (modifiedDate != null) {
			try {
				Date date = sf.parse(modifiedDate);
				folder.setModifiedTime(date);
			} catch (Exception e) {

			}
		}

		return result;
	}

	@Override
	protected final HttpUriRequest buildRequest(String accessToken) {
		try {
			if (parentId.equals("@root")) {
				parentId = "root";
				parentIsRoot = true;
			}

			final HttpPost request = new HttpPost("https://www.googleapis.com/drive/v2/files");
			JSONStringer js = new JSONStringer();
			// The folder mime type is what makes Drive create a folder rather than a file.
			js.object() // {
					.key("title").value(title) // "title":fileName,
					.key("parents").array() // "parents":[
					.object() // {
					.key("id").value(parentId) // "id":parentId,
					.endObject() // }
					.endArray() // ]
					.key("mimeType").value("application/vnd.google-apps.folder") // "mimeType":"application/vnd.google-apps.folder"
					.endObject(); // }

			String body = js.toString();
			request.setEntity(new ByteArrayEntity(body.getBytes()));
			request.setHeader("Content-Type", "application/json;charset=utf-8");
			request.setHeader("Authorization", "Bearer " + accessToken);
			return request;
		} catch (JSONException e) {
			// The JSONException is rethrown unchecked because this method declares no checked
			// exceptions.
			throw sneakyThrow(e);
		}
	}

	@Override
	protected final void applyResult() {
		result = new FolderIdentity[] { folder };
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
