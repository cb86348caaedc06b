package com.arcsoft.httpclient;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares a picture, or a link with the picture as its thumbnail, to a WeChat chat or to Moments
 * through WeChat's SDK.
 */
public final class WeChatShareHelper {
	static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private final IWXAPI wxApi;
	private WXMediaMessage message;

	public WeChatShareHelper(Context context) {
		wxApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
	}

	public final IWXAPI getWxApi() {
		return wxApi;
	}

	/**
	 * With asImage the bitmap itself is sent; otherwise a link to url, shown with the bitmap as a
	 * 100 px thumbnail.
	 */
	public final void buildMessage(String title, String description, Bitmap bitmap, String url, boolean asImage) {
		message = new WXMediaMessage(asImage ? new WXImageObject(bitmap) : new WXWebpageObject(url));
		message.title = title;
		message.description = description;
		if (bitmap != null && !bitmap.isRecycled()) {
			Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.JPEG, 80, stream);
			message.thumbData = stream.toByteArray();
		}
	}

	/**
	 * Sends the built message to a chat (toSession) or to Moments.
	 */
	public final boolean send(boolean toSession) {
		wxApi.registerApp(APP_ID);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		return wxApi.sendReq(req);
	}
}
