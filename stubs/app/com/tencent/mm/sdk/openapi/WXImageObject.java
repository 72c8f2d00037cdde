// Stand-in for the WeChat SDK's WXImageObject: the image of a message.
package com.tencent.mm.sdk.openapi;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;
}
