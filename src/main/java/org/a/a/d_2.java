package org.a.a;

import java.util.List;
import java.util.Map;

public class d_2 {

	/**
	 * Retrieves the JSON representation of the specified object value.
	 * 
	 */
	public static String a(Object value) {
		// A null reference becomes the unquoted JSON literal null.
		if (value == null) {
			return "null";
		} else if (value instanceof String) {
			return new StringBuffer().append("\"").append(a((String) value)).append("\"").toString();
		} else if (value instanceof Double) {
			// JSON cannot express NaN or infinity, so these values are written as null instead.
			if (((Double) value).isInfinite() || ((Double) value).isNaN()) {
				return "null";
			} else {
				return value.toString();
			}
		} else if (value instanceof Float) {
			if (((Float) value).isInfinite() || ((Float) value).isNaN()) {
				return "null";
			} else {
				return value.toString();
			}
		} else if (value instanceof Number) {
			return value.toString();
		} else if (value instanceof Boolean) {
			return value.toString();
		} else if (value instanceof org.json.simple.JSONAware) {
			return ((org.json.simple.JSONAware) value).toJSONString();
		} else if (value instanceof Map) {
			return org.json.simple.JSONObject.toJSONString((Map) value);
		} else if(value instanceof List){
			return org.json.simple.JSONArray.toJSONString((List) value);
		} else {
			return value.toString();
		}
	}
	
	/**
	 * Escapes a string with backslash sequences so that it can be placed
	 * between double quotes in a JSON text. Every '/' is escaped as well,
	 * allowing JSON text to be delivered in HTML.
	 * 
	 * @param string
	 *            A String
	 * @return The escaped String, or null if the argument is null.
	 */
	public static String a(String string) {
		if (string == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		a(string, sb);
		return sb.toString(); 
	}
	
	/**
	 * Appends escaped text to sb without surrounding quotes. The string must not be null.
	 */
	static void a(String string, StringBuffer sb) {
		char c = 0;
		String hhhh;
		int i;
		
		for (i = 0; i < string.length(); i += 1) {
			c = string.charAt(i);
			switch (c) {
			case '\\':
			case '"':
				sb.append('\\');
				sb.append(c);
				break;
			case '/':
				sb.append('\\');
				sb.append(c);
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\r':
				sb.append("\\r");
				break;
			default:
				// Control characters, U+007F to U+009F and U+2000 to U+20FF become backslash-u
				// escapes with four upper-case hex digits, zero-padded. For example, 0x1F is
				// written as 001F.
				if (c < ' ' || (c >= '\u007f' && c < '\u00a0') || (c >= '\u2000' && c < '\u2100')) {
					hhhh = Integer.toHexString((int) c);
					sb.append("\\u");
					for (int i2 = 0; i2 < 4 - hhhh.length(); i2 += 1) {
						sb.append('0');
					}
					sb.append(hhhh.toUpperCase());
				} else {
					sb.append(c);
				}
			}
		}
	}
	
}
