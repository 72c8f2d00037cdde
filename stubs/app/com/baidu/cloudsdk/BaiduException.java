// Stand-in for Baidu social share's BaiduException: a failed share.
package com.baidu.cloudsdk;

public class BaiduException extends Exception {
}
