/*
 * Creates a folder named name under folderPath through the Live REST API. buildRequest takes an
 * access token and POSTs a JSON body holding the name to the parent's path. parseResponse turns
 * the reply into a FolderIdentity with its name, its parent id (stored as the description) and its
 * created and modified times. publishResults exposes the folder as a one-element array. The
 * CloudRequest base calls these three overrides.
 */
package com.arcsoft.arcintcloud;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

final class SkyDriveCreateFolderRequest extends CloudRequest
{
	private String name;
	private String folderPath;
    private FolderIdentity folder;
	final SkyDriveAccount session;

	SkyDriveCreateFolderRequest(SkyDriveAccount session, String name, String folderPath) {
        super(session);
        this.session = session;
		this.name = name;
		this.folderPath = folderPath;
    }

    @Override
    protected final ErrorCode parseResponse(HttpResponse response) throws JSONException {
		JSONObject jObj = HttpUtil.parseJsonResponse(response);
		String id = jObj.getString("id");
		folder = new FolderIdentity(id, session);
		String name = jObj.optString("name");
		if (name == null) {
			name = this.name;
		}
		folder.setName(name);
		String parentId = jObj.optString("parent_id");
		if (parentId != null) {
			folder.setDescription(parentId);
		}
		// The pattern expects a time with a numeric zone offset such as +0000. A value that fails
		// to parse leaves that time unset instead of failing the request.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		String created = jObj.optString("created_time");
		if (created != null) {
			try {
				Date date = sdf.parse(created);
				folder.setCreatedTime(date);
			} catch (Exception ignore) { }
		}
		String modified = jObj.optString("updated_time");
		if (modified != null) {
			try {
				Date date = sdf.parse(modified);
				folder.setModifiedTime(date);
			} catch (Exception ignore) { }
		}
		return ErrorCode.kErrCode_Succeed;
	}

	@Override
	protected final HttpUriRequest buildRequest(String accessToken) {
		try {
			// "@root" is the alias for the top-level folder. The field itself is rewritten, so a
			// later build of the request already sees "me/skydrive".
			if (folderPath.equals("@root")) {
				folderPath = "me/skydrive";
			}
			// Encoding and then restoring %2F escapes the other characters while keeping slashes
			// as path separators. For example, "a/b c" becomes "a/b+c".
			HttpPost request = new HttpPost("https://apis.live.net/v5.0/" + URLEncoder.encode(folderPath, "UTF-8").replaceAll("%2(f|F)", "/") + "?access_token=" + URLEncoder.encode(accessToken, "UTF-8"));
			JSONObject input = new JSONObject();
			input.put("name", name);
			String str = input.toString();
			request.setEntity(new ByteArrayEntity(str.getBytes()));
			request.setHeader("Content-Type", "application/json");
			return request;
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	protected final void publishResults() {
		this.result = new FolderIdentity[] { folder };
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Generic erasure turns the cast into a no-op, so the original exception is thrown as is.
		// The return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}
}
