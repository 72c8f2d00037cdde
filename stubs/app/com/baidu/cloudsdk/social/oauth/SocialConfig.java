// Stand-in for Baidu social share's SocialConfig: no client ids are registered here, so a platform's name serves as
// its id.
package com.baidu.cloudsdk.social.oauth;

import android.content.Context;

import com.baidu.cloudsdk.social.core.MediaType;

public class SocialConfig {
	public static SocialConfig getInstance(Context context) {
		return new SocialConfig();
	}

	public String getClientId(MediaType type) {
		return type.name();
	}
}
