/*
 * Formats and parses yyyy-MM-dd HH:mm:ss strings; DateCha subtracts two parsed values, so it
 * inherits DataToHaomiao's fallback of 0.
 */
package com.fenvatro.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间字符串工具，格式均为 yyyy-MM-dd HH:mm:ss
 */
public class StringUtils {
	private static final String TAG = "StringUtils";
	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 时间转字符串
	 */
	public static String getTimeString(Date date) {
		return new SimpleDateFormat(PATTERN).format(date);
	}

	/**
	 * 时间字符串转毫秒数，无法解析时返回0
	 */
	public static long DataToHaomiao(String date) {
		if (date == null) {
			return 0;
		}
		try {
			// A fresh formatter is built per call, so none is shared across threads; surrounding
			// whitespace is trimmed before parsing.
			return new SimpleDateFormat(PATTERN).parse(date.trim()).getTime();
		} catch (ParseException e) {
			Log.e(TAG, "时间格式错误：" + date, e);
			return 0;
		}
	}

	/**
	 * 两个时间字符串相差的毫秒数(end - start)
	 */
	public static long DateCha(String end, String start) {
		// Example: 10:01:00 minus 10:00:00 on the same day gives 60000; an unparseable side counts
		// as 0.
		return DataToHaomiao(end) - DataToHaomiao(start);
	}
}
