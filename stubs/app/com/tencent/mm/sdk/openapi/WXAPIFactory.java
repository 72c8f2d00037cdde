// Stand-in for the WeChat SDK's WXAPIFactory: its IWXAPI hands the message's text (or image) to Android's own
// ACTION_SEND.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			// Ignores req.scene and opens Android's share chooser, whereas the WeChat SDK hands
			// the request to WeChat, whose scene picks a chat or the moments.
			public boolean sendReq(SendMessageToWX.Req req) {
				Intent send = new Intent(Intent.ACTION_SEND);
				if (req.message.mediaObject instanceof WXImageObject) {
					File file = new File(context.getExternalCacheDir(), req.transaction + ".jpg");
					try {
						FileOutputStream out = new FileOutputStream(file);
						out.write(((WXImageObject) req.message.mediaObject).imageData);
						out.close();
					} catch (IOException e) {
						return false;
					}
					send.setType("image/jpeg");
					send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				} else {
					send.setType("text/plain");
					send.putExtra(Intent.EXTRA_TEXT, ((WXTextObject) req.message.mediaObject).text);
				}
				send.putExtra(Intent.EXTRA_SUBJECT, req.message.title);
				context.startActivity(Intent.createChooser(send, req.message.title));
				return true;
			}
		};
	}
}
