/*
 * Builds a query string from a map, optionally sorting the keys first.
 */
package com.obvivan.salehelper.referee.utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 把参数拼成 k=v&k2=v2（值按 UTF-8 编码）
 */
public class UrlEncode {

	/**
	 * @param map 参数
	 * @param isSort 是否按参数名排序
	 */
	public static String getUrlParamsByMap(Map<String, Object> map, boolean isSort) {
		List<String> keys = new ArrayList<String>(map.keySet());
		if (isSort) {
			Collections.sort(keys);
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (String key : keys) {
				// The separator goes only between pairs, so an empty map gives "".
				if (sb.length() > 0) {
					sb.append("&");
				}
				// Only values are URL-encoded and keys are appended as they are; a null value is
				// sent as "null".
				sb.append(key).append("=").append(URLEncoder.encode(String.valueOf(map.get(key)), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
