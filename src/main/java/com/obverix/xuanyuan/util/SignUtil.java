/*
 * Builds request signatures: the secret comes first, then each key and value in key order, and the
 * result goes to MD5Util.getMD5Format.
 */
package com.obverix.xuanyuan.util;

import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class SignUtil {

	/**
	 * 生成签名字符串。
	 * 
	 * @param masterSecret
	 *            签名秘钥。
	 * @param params
	 *            签名参数集合。当中参数可以是无序的，会进行排序后再做签名。参数值为 String, Integer, Long
	 *            时参与签名，其他类型会被忽略。
	 * @return 返回签名字符串。
	 */
	public static String makeSign(String masterSecret, Map params) {
		if (masterSecret == null || params == null) {
			throw new IllegalArgumentException(
					"masterSecret and params can not be null.");
		}

		// A SortedMap keeps its own order; any other map is copied into a TreeMap in natural key
		// order, so the same parameters give the same string whatever their insertion order.
		SortedMap<String, Object> map = params instanceof SortedMap ? (SortedMap<String, Object>) params
				: new TreeMap<String, Object>(params);

		StringBuilder sb = new StringBuilder(masterSecret);

		for (Map.Entry<String, Object> e : map.entrySet()) {
			Object value = e.getValue();
			// Only String, Integer and Long values count; null values and other types are skipped.
			// For example, secret "s" with {b=2, a="x"} gives "saxb2".
			if (value instanceof String || value instanceof Integer
					|| value instanceof Long)

			{
				String key = e.getKey();
				sb.append(key).append(value);
			}
		}
		return MD5Util.getMD5Format(sb.toString());
	}
	
	
	public static String makeSignForString(String masterSecret, Map params) {
		if (masterSecret == null || params == null) {
			throw new IllegalArgumentException(
					"masterSecret and params can not be null.");
		}

		SortedMap<String, String> map = params instanceof SortedMap ? (SortedMap<String, String>) params
				: new TreeMap<String, String>(params);

		StringBuilder sb = new StringBuilder(masterSecret);

		// Every entry is appended: a null value appears as the text "null", and a non-String value
		// causes a ClassCastException.
		for (Map.Entry<String, String> e : map.entrySet()) {
				String key = e.getKey();
				String value = e.getValue();
				sb.append(key).append(value);
		}
		return MD5Util.getMD5Format(sb.toString());
	}
}
