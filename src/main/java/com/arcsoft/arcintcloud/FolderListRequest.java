/*
 * Lists the non-trashed children of one folder and turns each JSON item into either a
 * FolderIdentity or a File. Each File gets a name and created time, plus one 220x220 thumbnail
 * link when the reply has one. createRequest builds the authorized GET with a query on the parent
 * id. parseResponse fills items in the order the server returns them, and storeResult publishes
 * items as the task result after a successful request.
 */
package com.arcsoft.arcintcloud;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FolderListRequest extends InstagramApiRequestTask
{
	private String folderId;
	
	private Identity[] items;

	FolderListRequest(InstagramAccount client, String folderId)
	{
		super(client);
		
		this.folderId = folderId;
	}

	@Override
	protected final ErrorCode parseResponse(HttpResponse response) throws JSONException
	{
		JSONObject json = HttpUtil.parseJsonResponse(response);
		
		JSONArray data = json.getJSONArray("items");
		
		int dataLength = data.length();
		// One slot per returned entry; an entry missing a required key is skipped by the empty
		// catch below and its slot stays null.
		items = new Identity[dataLength];

		for (int i = 0; i < dataLength; ++ i) {
			// Cancellation midway discards everything parsed so far, and the method still returns
			// kErrCode_Succeed with items set to null.
			if (! isActive()) {
				items = null;
				break;
			}
			
			try {
				JSONObject item = data.getJSONObject(i);
				String id = item.getString("id");
				
				String name = item.getString("title");
				String mimeType = item.getString("mimeType");
				String createdDate = item.getString("createdDate");
				
				Identity itemObj;
				if (mimeType.equalsIgnoreCase("application/vnd.google-apps.folder")) {
					itemObj = new FolderIdentity(id, client);
				} else {
					String downloadUrl = item.getString("downloadUrl");
					File fileObj = new File(id, client, downloadUrl);
					
					fileObj.setCached(mimeType.startsWith("image"));
					
					String thumbnailLink = item.optString("thumbnailLink");
					if (thumbnailLink.length() > 0) {
						ArrayList<ImageInfo> children = new ArrayList<ImageInfo>();
						
						ThumbnailLink thum_link = new ThumbnailLink(client);
						thum_link.setWidth(220);
						thum_link.setHeight(220);
						thum_link.setUrl(thumbnailLink);
						children.add(thum_link);
						
						fileObj.setChildren(children);
					}
					
					itemObj = fileObj;
				}
				
				items[i] = itemObj;
				
				itemObj.setName(name);					
				
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

				// An unparseable date gives the item a null created time, and the item is still
				// kept.
				try {
					Date date = dateFormat.parse(createdDate);
					itemObj.setCreatedTime(date);
				} catch (ParseException e) {
					itemObj.setCreatedTime(null);
				}
			} catch (JSONException e) {}
		}

		return ErrorCode.kErrCode_Succeed;
	}

	@Override
	protected final HttpUriRequest createRequest(String token)
	{
		String parameters = null;
		try {
			// The "@root" alias becomes "root"; any other id is URL-encoded and encoded slashes
			// are turned back, so "a/b c" becomes "a/b+c".
			if (folderId.compareTo("@root") == 0) {
				folderId = "root";
			} else {
				folderId = URLEncoder.encode(folderId, "UTF-8");
				folderId = folderId.replaceAll("%2(f|F)", "/");
			}
		
			parameters = InstagramAccount.buildQuery(
					new String[] {"q"}, 
					new String[] {"'" + folderId + "' in parents and trashed = false"});
			
		} catch (UnsupportedEncodingException e) {
			throw FolderListRequest.<RuntimeException>sneakyThrow(e);
		}

		String filesListUrl = "https://api.instagram.com/v1/files" + 
				"?fields=kind,items(id,title,mimeType,createdDate,downloadUrl,fileSize,thumbnailLink)&" + 
				parameters;
		HttpGet getRequest = new HttpGet(filesListUrl);
		getRequest.setHeader("Authorization", "Bearer " + token);
		return getRequest;
	}

	@Override
	protected final void storeResult()
	{
		result = items;
	}
	
	/* rethrows a checked exception without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// UnsupportedEncodingException is an IOException, so once rethrown here it reaches the
		// IOException catch in HttpRequestTask and ends as kErrCode_NetIO.
		throw (T) thrown;
	}
}
