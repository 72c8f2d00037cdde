/*
 * Turns a bitmap into Base64 text of its JPEG encoding.
 */
package com.pelsalix.cargoer.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 功能: 图片工具
 */
public class ImageUtils {

	/** 图片压缩为JPEG后转成Base64文本 */
	public static String bitmap2String(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// DEFAULT flags wrap lines, so the text contains line breaks.
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
