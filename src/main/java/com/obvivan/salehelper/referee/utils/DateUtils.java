/*
 * Turns server time values into display strings, accepting either millisecond timestamps or date
 * strings.
 */
package com.obvivan.salehelper.referee.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间显示格式
 */
public class DateUtils {

	/**
	 * 服务器时间转成 "yyyy-MM-dd HH:mm"：毫秒时间戳按本地时间格式化，
	 * "2016-02-26 09:48:50"、"2016/04/18 14:09" 这类字符串统一为 "-" 分隔并去掉秒
	 */
	public static String getDate(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		if (TextUtils.isDigitsOnly(time)) {
			// All-digit input is read as epoch milliseconds and formatted in the device's default
			// time zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(time)));
		}
		String date = time.replace('/', '-');
		// Strings of 16 characters or fewer keep everything except their slashes, so "2016/04/18"
		// becomes "2016-04-18".
		return date.length() > 16 ? date.substring(0, 16) : date;
	}

	/**
	 * 毫秒时间戳转成 "yyyy-MM-dd"
	 */
	public static String getCurrYearMonthDay(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
