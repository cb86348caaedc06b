/*
 * Fetches one media item by id and builds a File for it from the JSON "data" object. When type is
 * 1, parseResponse reads the download URL and thumbnails; for any other type it only creates an
 * empty File. storeResult then publishes either that File or, for types 0 and 2 when a mediaFile
 * is present, mediaFile with the parsed children or Exif details copied in. type starts at 1, so
 * the full detail parse is the default path.
 */
package com.arcsoft.arcintcloud;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

final class MediaDetailRequest extends InstagramApiRequestTask
{	
	private String mediaId;
	private Long type = 1L;
	private File mediaFile = null;
	private Identity item = null;
	
	MediaDetailRequest(InstagramAccount client, String mediaId)
	{
		super(client);
		
		this.mediaId = mediaId;
	}
	
	@Override
	protected final void storeResult()
	{
		// With no mediaFile to merge into, the freshly parsed item is returned unchanged whatever
		// the type.
		if (type == 1L || mediaFile == null) {
			result = new Object[] { item };
		} else if (type == 0L) {
			mediaFile.setChildren(((File)item).getChildren());
			result = new Object[] { mediaFile };

		} else if (type == 2L) {
			mediaFile.putDetails(File.TypeFileDetailInfo.FDI_Exif, 
			((File)item).getDetails(File.TypeFileDetailInfo.FDI_Exif));
			result = new Object[] { mediaFile };
		}
	}

	@Override
	protected final ErrorCode parseResponse(HttpResponse response)
			throws JSONException
	{
		ErrorCode errorCode = ErrorCode.kErrCode_Succeed;
		
		JSONObject json = HttpUtil.parseJsonResponse(response);
		
		if(json == null) {
			errorCode = ErrorCode.kErrCode_Json;
		} else {
			JSONObject data = json.optJSONObject("data");
			if(data != null) {
				if (type == 1L)
				{
					String typeString = data.getString("type");
					// Videos take their download URL from videos.standard_resolution, everything
					// else from images.standard_resolution.
					if(typeString.equals("video")) {
						JSONObject videoInfo = data.optJSONObject("videos");
						JSONObject standardInfo = videoInfo.optJSONObject("standard_resolution");
						String downloadUrl = standardInfo.optString("url");
						item = new File(mediaId, client, downloadUrl);
					} else {
						JSONObject imageInfo = data.optJSONObject("images");
						JSONObject standardInfo = imageInfo.optJSONObject("standard_resolution");
						String downloadUrl = standardInfo.optString("url");
						item = new File(mediaId, client, downloadUrl);
					}
					
					// Three thumbnail links are added in the order thumbnail, low_resolution,
					// standard_resolution; a missing width or height becomes 0 through optInt.
					JSONObject imageInfo = data.optJSONObject("images");
					if(imageInfo != null) {
						JSONObject thumbnailInfo = imageInfo.optJSONObject("thumbnail");
						JSONObject lowResolutionInfo = imageInfo.optJSONObject("low_resolution");
						JSONObject standardInfo = imageInfo.optJSONObject("standard_resolution");
						
						ArrayList<ImageInfo> children = new ArrayList<ImageInfo>();
						
						ThumbnailLink thum_link = new ThumbnailLink(client);
						thum_link.setWidth(thumbnailInfo.optInt("width"));
						thum_link.setHeight(thumbnailInfo.optInt("height"));
						thum_link.setUrl(thumbnailInfo.optString("url"));
						children.add(thum_link);
						
						ThumbnailLink thum_link2 = new ThumbnailLink(client);
						thum_link2.setWidth(lowResolutionInfo.optInt("width"));
						thum_link2.setHeight(lowResolutionInfo.optInt("height"));
						thum_link2.setUrl(lowResolutionInfo.optString("url"));
						children.add(thum_link2);
						
						ThumbnailLink thum_link3 = new ThumbnailLink(client);
						thum_link3.setWidth(standardInfo.optInt("width"));
						thum_link3.setHeight(standardInfo.optInt("height"));
						thum_link3.setUrl(standardInfo.optString("url"));
						children.add(thum_link3);
						
						((File) item).setCached(typeString.startsWith("image"));
						((File) item).setChildren(children);
					} 					
					errorCode = ErrorCode.kErrCode_Succeed;
					
				} 
				else if (type == 2L) 
				{
					item = new File(null, client, null);
					errorCode = ErrorCode.kErrCode_Succeed;
					
				} else {
					item = new File(null, client, null);
					errorCode = ErrorCode.kErrCode_Succeed;
				}
			} else {
				// A reply without a "data" object fails with kErrCode_Json.
				errorCode = ErrorCode.kErrCode_Json;
			}
		}
		
		return errorCode;
	}

	@Override
	protected final HttpUriRequest createRequest(String token)
	{
		// The token goes into the query string and is read from client.accessToken when the
		// request is built, not from the token argument; no Authorization header is set.
		StringBuilder builder = new StringBuilder();
		builder.append("https://api.instagram.com/v1/media/")
		.append(mediaId)
		.append("?access_token=")
		.append(client.accessToken);

		HttpGet getRequest = new HttpGet(builder.toString());
		return getRequest;
	}
}
