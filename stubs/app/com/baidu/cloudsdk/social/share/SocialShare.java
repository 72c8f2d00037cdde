// Stand-in for Baidu social share's SocialShare: hands the title, text and link to Android's own ACTION_SEND and
// reports onComplete().
package com.baidu.cloudsdk.social.share;

import android.content.Context;
import android.content.Intent;

import com.baidu.cloudsdk.IBaiduListener;

public class SocialShare {
	private final Context context;

	private SocialShare(Context context) {
		this.context = context;
	}

	public static SocialShare getInstance(Context context, String clientId) {
		return new SocialShare(context);
	}

	public void share(ShareContent content, String mediaType, IBaiduListener listener, boolean showDialog) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, content.title);
		send.putExtra(Intent.EXTRA_TEXT, content.content.contains(content.linkUrl) ? content.content
				: content.content + " " + content.linkUrl);
		context.startActivity(Intent.createChooser(send, content.title));
		listener.onComplete();
	}
}
