/*
 * Looks up one photo on the Facebook Graph API on a background thread and reports back to the
 * owning request. The owner's message is the object id, and its session's access token
 * authenticates the call. A 200 reply becomes a cached File holding a list of sized images. Any
 * other status or exception is stored as an error code on the owner. onPostExecute then copies the
 * error on the main thread, stores the File as the owner's single result and calls finish.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 途解析http请求，得到照片的真实URL。成功后，调用callback；失败后通知cloud错误。
 */
final class PhotoFetchTask extends AsyncTask {

	final MessageRequest owner;
	private File cacheFile;

	private PhotoFetchTask(MessageRequest owner) {
		this.owner = owner;
	}

	PhotoFetchTask(MessageRequest owner, byte unused) {
		this(owner);
	}

	private Void fetchPhotoInfo() {
		try {
			String url = "https://graph.facebook.com/" + URLEncoder.encode(owner.message, "UTF-8") + "?access_token=" + URLEncoder.encode(owner.session.accessToken, "UTF-8");
			HttpGet getRequest = new HttpGet(url);
			HttpResponse response = HttpClientHolder.getClient().execute(getRequest);
			// A null response counts as status 0, so it falls into the HTTP error branch.
			int httpCode = response != null ? response.getStatusLine().getStatusCode() : 0;
			if (200 == httpCode) {
				JSONObject jsonResult = HttpUtil.parseJsonResponse(response);
				// If "id" is missing, getString throws and the outer catch reports kErrCode_Json
				// before any File is built.
				String userID = jsonResult.getString("id");
				String picURL;
				try {
					picURL = jsonResult.getString("source");
				} catch (JSONException e) {
					picURL = null;
				}

				cacheFile = new File(userID, owner.session, picURL);
				cacheFile.setCached(true);

				try {
					// "images" (using each entry's "source") is preferred; "format" (using its
					// "picture" key) is read only when "images" is absent, and each branch returns
					// once children are set.
					JSONArray images = jsonResult.optJSONArray("images");
					if (null != images) {
						int length = images.length();
						ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();
						for (int i = 0; i < length; ++i) {
							UrlStreamThumb image = new UrlStreamThumb();
							JSONObject imageJson = (JSONObject)images.get(i);
							image.setWidth(imageJson.optInt("width"));
							image.setHeight(imageJson.optInt("height"));
							image.setUrl(imageJson.optString("source"));
							imageList.add(image);
						}
						cacheFile.setChildren(imageList);
						return null;
					}

					JSONArray format = jsonResult.optJSONArray("format");
					if (null != format) {
						int length = format.length();
						ArrayList<ImageInfo> formatList = new ArrayList<ImageInfo>();
						for (int i = 0; i < length; ++i) {
							UrlStreamThumb image = new UrlStreamThumb();
							JSONObject formatJson = (JSONObject)format.get(i);
							image.setWidth(formatJson.optInt("width"));
							image.setHeight(formatJson.optInt("height"));
							image.setUrl(formatJson.optString("picture"));
							formatList.add(image);
						}
						cacheFile.setChildren(formatList);
						return null;
					}

					// With neither array present, the File is given no child images.
					cacheFile.setChildren((ArrayList<ImageInfo>)null);
					return null;
				} catch (JSONException e) {
					// An entry that fails to parse ends the task without setting an error, yet the
					// File already built is still returned.
					return null;
				}
			} else {
				owner.error = ErrorCode.kErrCode_Http;
			}
		} catch (IllegalArgumentException e) {
			owner.error = ErrorCode.kErrCode_Parameter;
		} catch (ClientProtocolException e) {
			owner.error = ErrorCode.kErrCode_Http;
		} catch (IOException e) {
			owner.error = ErrorCode.kErrCode_NetIO;
		} catch (JSONException e) {
			owner.error = ErrorCode.kErrCode_Json;
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchPhotoInfo();
	}

	@Override
	protected final void onPostExecute(Object result) {
		((BaseTask) owner).error = owner.error;
		// cacheFile is still null when the request or the id lookup failed, so the result then
		// holds a single null.
		owner.result = new Object[] { cacheFile };
		owner.finish();
	}

}
