/*
 * Accepts only http or https URLs that also fully match Android's web URL pattern.
 */
package com.pelsalix.cargoer.util;

import android.util.Patterns;
import android.webkit.URLUtil;

public class Util {

	/** 是否是带http(s)://的网址 */
	public static boolean isWebAddress(String str) {
		return URLUtil.isNetworkUrl(str) && Patterns.WEB_URL.matcher(str).matches();
	}
}
