/*
 * Fetches the metadata of one SkyDrive item by id and turns the JSON reply into an Identity kept
 * in item. The id is stored in path, which the inherited buildRequest places in the request URL.
 * parseResponse picks the kind from the "type" field: "folder" or "album" gives a FolderIdentity.
 * "file" or "photo" gives a File with image variants from the "images" array, "video" gives a File
 * with one preview picture, and any other type gives a bare File with only its size.
 * publishResults then publishes item as the single result, leaving the inherited file field
 * untouched.
 */
package com.arcsoft.arcintcloud;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ItemFetchRequest extends ItemRequest
{
	ItemFetchRequest(SkyDriveAccount account, String id)
	{
		super(account);
		mAccount5 = account;
		path = id;
	}
	
	@Override
	protected final ErrorCode parseResponse(HttpResponse response)
		throws JSONException
	{
		JSONObject jsonResult = HttpUtil.parseJsonResponse(response);
		// id and type are required: getString throws JSONException when either is missing, and it
		// leaves parseResponse as declared.
		String itemId = jsonResult.getString("id");
		String itemName = null;
		try {
			itemName = jsonResult.getString("source");
		} catch (JSONException e2) {
			// the source URL is optional
		}
		String itemType = jsonResult.getString("type");
		// compareTo matches exactly, so "Photo" or "FOLDER" falls through to the last branch.
		if (itemType.compareTo("folder") == 0 || itemType.compareTo("album") == 0)
			item = new FolderIdentity(itemId, mAccount5);
		else if (itemType.compareTo("file") == 0 || itemType.compareTo("photo") == 0)
		{
			item = new File(itemId, mAccount5, itemName);
			File fileinfo = (File)item;
			// Only "photo" marks the file as cached; a plain "file" gets false.
			fileinfo.setCached(itemType.equalsIgnoreCase("photo"));
			// optLong yields 0 when size is missing or not a number, and that 0 is stored as the
			// size.
			Long size = jsonResult.optLong("size");
			if (size != null)
			{
				fileinfo.setSize(size);
			}
			final String imageCategorySource = "source";
			final String imageCategoryImages = "images";
			JSONArray imageList;
			ArrayList<ImageInfo> imageInfo = new ArrayList<ImageInfo>();
			// A missing images array, or a bad entry, ends the loop early; entries already read
			// are kept. For example, if the third entry has no width, the first two are still set
			// as children.
			try
			{
				imageList = jsonResult.getJSONArray(imageCategoryImages);
				final int length = imageList.length();
				for (int i = 0; i < length; i++)
				{
					UrlInputSource inputSource = new UrlInputSource();
					JSONObject imageResult = (JSONObject) imageList.get(i);
					inputSource.setWidth(imageResult.getInt("width"));
					inputSource.setHeight(imageResult.getInt("height"));
					inputSource.setUrl(imageResult.getString(imageCategorySource));
					imageInfo.add(inputSource);
				}
			}
			catch (JSONException e)
			{
			}
			fileinfo.setChildren(imageInfo);
		}
		else if (itemType.compareTo("video") == 0)
		{
			item = new File(itemId, mAccount5, itemName);
			File fileinfo = (File)item;
			// The type here is "video", so this passes false.
			fileinfo.setCached(itemType.equalsIgnoreCase("photo"));
			Long size = jsonResult.optLong("size");
			if (size != null)
			{
				fileinfo.setSize(size);
			}
			// a video carries a single preview picture
			ArrayList<ImageInfo> imageInfo = new ArrayList<ImageInfo>();
			UrlInputSource inputSource = new UrlInputSource();
			// Unlike the images array, width, height and picture are required here; a missing one
			// throws JSONException out of parseResponse.
			inputSource.setWidth(jsonResult.getInt("width"));
			inputSource.setHeight(jsonResult.getInt("height"));
			inputSource.setUrl(jsonResult.getString("picture"));
			imageInfo.add(inputSource);
			fileinfo.setChildren(imageInfo);
		}
		else
		{
			// Other types get neither a cached flag nor children.
			item = new File(itemId, mAccount5, itemName);
			File fileinfo = (File)item;
			Long size = jsonResult.optLong("size");
			if (size != null)
				fileinfo.setSize(size);
		}
		return ErrorCode.kErrCode_Succeed;
	}

	@Override
	protected final void publishResults()
	{
		// When no item was parsed, result is null rather than a one-element array.
		if (item != null)
			result = new Object[] { item };
		else
			result = null;
	}
	
	final SkyDriveAccount mAccount5;
}
