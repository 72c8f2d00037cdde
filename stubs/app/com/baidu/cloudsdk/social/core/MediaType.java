// Stand-in for Baidu social share's MediaType: the platforms shared to.
package com.baidu.cloudsdk.social.core;

public enum MediaType {
	BAIDU, SINAWEIBO, QQFRIEND
}
