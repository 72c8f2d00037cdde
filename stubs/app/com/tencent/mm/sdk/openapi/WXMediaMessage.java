// Stand-in for the WeChat SDK's WXMediaMessage: a message with its title, description and text or image.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title, description;

	public interface IMediaObject {
	}
}
