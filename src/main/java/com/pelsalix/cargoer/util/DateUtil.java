/*
 * Formats a date with a SimpleDateFormat pattern, building a new formatter on each call.
 */
package com.pelsalix.cargoer.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/** 按格式输出日期 */
	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
