// Stand-in for Baidu social share's ShareContent: the title, text and link to share.
package com.baidu.cloudsdk.social.share;

public class ShareContent {
	String title, content, linkUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
