/*
 * Lists the untrashed children of one Drive v2 folder and converts each item into a FolderIdentity
 * or File. buildRequest builds a query of the form 'id' in parents and trashed = false, with a
 * fixed field list. parseResponse walks the items array into the children array, and applyResult
 * publishes that array as the result.
 */
package com.arcsoft.arcintcloud;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ListFolderRequest extends BaseCloudRequest {
	final GoogleDriveService drive;

	private String folderId;

	private Identity[] children;

	ListFolderRequest(GoogleDriveService drive, String folderId) {
		super(drive);
		this.drive = drive;

		this.folderId = folderId;
	}

	@Override
	protected final ErrorCode parseResponse(HttpResponse response) throws JSONException {
		ErrorCode result = ErrorCode.kErrCode_Succeed;
		JSONObject json = HttpUtil.parseJsonResponse(response);

		JSONArray array = json.getJSONArray("items");
		int count = array.length();
		Identity[] files = new Identity[count];

		for (int i = 0; i < count; ++i) {
			// If the request stops running mid-parse, the whole listing is dropped and children
			// becomes null rather than partly filled.
			if (!isRunning()) {
				files = null;
				break;
			}

			// An item missing id, title, mimeType or createdDate, or a file missing downloadUrl,
			// throws inside this block. Its slot stays null while the rest of the list is still
			// processed, so the array can contain null entries.
			try {
				JSONObject object = array.getJSONObject(i);
				final String id = object.getString("id");
				final String title = object.getString("title");
				final String type = object.getString("mimeType");
				String createdTime = object.getString("createdDate");
				
				Identity file;
				
				if (type.equalsIgnoreCase("application/vnd.google-apps.folder")) {
					file = new FolderIdentity(id, drive);
				} else {
					String downloadUrl = object.getString("downloadUrl");
					File cloudFile = new File(id, drive, downloadUrl);
					cloudFile.setCached(type.startsWith("image"));
					
					String thumbUrl = object.optString("thumbnailLink");
					
					// optString returns an empty string when thumbnailLink is absent, so this
					// length test is the absence check.
					if (thumbUrl.length() > 0) {
						ArrayList<ImageInfo> thumbSources = new ArrayList<ImageInfo>();
										
						DriveFileSource driveFile = new DriveFileSource(drive);
						driveFile.setWidth(220);
						driveFile.setHeight(220);
						driveFile.setUrl(thumbUrl);
						thumbSources.add(driveFile);
						cloudFile.setChildren(thumbSources);
					}

					file = cloudFile;
				}
					
				files[i] = file;
				file.setName(title);
				
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
				sf.setTimeZone(TimeZone.getTimeZone("UTC"));
				try {
					Date date = sf.parse(createdTime);
					file.setCreatedTime(date);
				} catch (ParseException e) {
					// An unparsable createdDate is stored as a null time; the item is kept.
					file.setCreatedTime(null);
				}
			} catch (JSONException e) {
			}
		}

		children = files;
		
		return result;
	}

	@Override
	protected final HttpUriRequest buildRequest(String accessToken) {
		try {
			String params;
			String url = "https://www.googleapis.com/drive/v2/files?";

			params = "fields=kind,items(id,title,mimeType,createdDate,downloadUrl,fileSize,thumbnailLink)";
			url += params + "&";

			// The @root alias becomes Drive's root keyword. Other ids are URL-encoded, with
			// encoded slashes turned back into '/'. In both cases the folderId field itself is
			// replaced.
			if (folderId.compareTo("@root") == 0) {
				folderId = "root";
			} else {
				folderId = URLEncoder.encode(folderId, "UTF-8").replaceAll("%2(f|F)", "/");
			}

			// For a folder id abc, the q value is 'abc' in parents and trashed = false, and
			// encodeForm turns it into a form-encoded parameter.
			params = GoogleDriveService.encodeForm(new String[] { "q" },
					new String[] { "'" + folderId + "' in parents and trashed = false" });
			url += params;

			HttpGet get = new HttpGet(url);
			get.setHeader("Authorization", "Bearer " + accessToken);
			return get;
		} catch (UnsupportedEncodingException e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	protected final void applyResult() {
		result = children;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
