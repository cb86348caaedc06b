/*
 * Base request for a single SkyDrive item. buildRequest, which is final and so shared by all
 * subclasses, forms a GET for path with the access token as a query parameter. parseResponse turns
 * the reply into a File carrying image variants and stores it in item. publishResults copies those
 * children onto file and publishes file. Subclasses set path in their constructors and may
 * override parsing and publishing, but they reuse the shared fields path, file and item.
 */
package com.arcsoft.arcintcloud;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ItemRequest extends CloudRequest
{
	ItemRequest(SkyDriveAccount account)
	{
		super(account);
		mAccount4 = account;
	}
	
	@Override
	protected ErrorCode parseResponse(HttpResponse response)
		throws JSONException
	{
		JSONObject jsonResult = HttpUtil.parseJsonResponse(response);
		String itemId = jsonResult.getString("id");
		String itemName = null;
		try {
			// source is optional, so an item without it gets a null name.
			itemName = jsonResult.getString("source");
		} catch (JSONException e2) {
			// the source URL is optional
		}
		// Every reply is treated as a File, whatever its type.
		File fileinfo = new File(itemId, mAccount4, itemName);
		ArrayList<ImageInfo> imageInfo = new ArrayList<ImageInfo>();
		final String imageCategorySource = "source";
		final String imageCategoryImages = "images";
		JSONArray imageList;
		// A missing images array or a bad entry stops the loop; variants read before it are kept.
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
		item = fileinfo;
		return ErrorCode.kErrCode_Succeed;
	}

	@Override
	protected final HttpUriRequest buildRequest(String token)
    {
		try {
			// The whole path is URL-encoded, so "a/b c" is sent as "a%2Fb+c" and stays a single
			// segment.
			return new HttpGet("https://apis.live.net/v5.0/"
					+ URLEncoder.encode(path, "UTF-8")
					+ "?access_token=" + URLEncoder.encode(token, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this only wraps the checked exception.
			throw new RuntimeException(e);
		}
    }

	@Override
	protected void publishResults()
	{
		// Children are copied only when both file and item exist; with a null file the published
		// array holds one null.
		if (file != null && item != null)
			file.setChildren(((File)item).getChildren());
		result = new Object[] { file };
	}
	
	final SkyDriveAccount mAccount4;
	protected String path;
	protected File file;
	/**
	 * Filled by parseResponse and read by publishResults.
	 */
	protected Identity item;
}
