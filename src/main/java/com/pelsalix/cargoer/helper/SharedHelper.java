/*
 * Sends either an image or a text message to WeChat through its SDK, choosing a one-to-one chat or
 * the timeline by the flag argument.
 */
package com.pelsalix.cargoer.helper;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

public class SharedHelper {

	public static String WX_APPID = "YOUR_WX_APP_ID";

	/**
	 * 分享图片或文字到微信，data为空时分享文字
	 */
	public static final void shareToWx(Context context, String content,
			byte[] data, int flag) {
		// The API object is built and the app id registered on every call. The true argument turns
		// on the SDK's signature check.
		IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APPID, true);
		api.registerApp(WX_APPID);

		WXMediaMessage msg = new WXMediaMessage();

		// A non-null data array wins: the image is sent and content is ignored. Only a null array
		// sends content as text.
		if (data != null) {
			WXImageObject imgObj = new WXImageObject();
			imgObj.imageData = data;
			msg.mediaObject = imgObj;
		} else {

			WXTextObject textObj = new WXTextObject();
			textObj.text = content;
			msg.mediaObject = textObj;
		}

		msg.title = "来自马儿易的分享";
		msg.description = "来自马儿易的分享";

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = SharedHelper.buildTransaction("image");
		req.message = msg;
		// Flag 0 targets a chat session, and every other value, negative ones included, posts to
		// the timeline.
		if (flag == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}

	private static final String buildTransaction(String type) {
		// A null type yields only the millis. Otherwise the type is put in front, so "image" at
		// millis 12345 gives "image12345"; that prefix is used for text messages too.
		return type == null ? String.valueOf(System
				.currentTimeMillis()) : new StringBuilder(String
				.valueOf(type)).append(System.currentTimeMillis())
				.toString();
	}
}
