package com.obverix.xuanyuan.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class StringUtil {

	/**
	 * Pattern for format(); 'Z' prints a numeric offset such as +0800, and 'T' is a literal
	 * separator.
	 */
	public final static String DEFAULT_DATA_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"; // 默认的日期时间的格式
	public final static String DATA_TIME_FORMAT_BUSINESS = "yyyy-MM-dd HH:mm"; // 业务上常用的日期时间的格式
	public final static String DEFAULT_DATA_TIME_FORMAT_2 = "yyyy-MM-dd"; // 默认的日期时间的格式
	public final static String DEFAULT_DATA_TIME_FORMAT_3 = "yyyy\ufffd\ufffdMM\ufffd\ufffddd\ufffd\ufffd";
	public final static String CHARSET_NAME_UTF8 = "UTF-8"; // Charset Name

	/**
	 * 比较用"."隔开的数字字符串s1,s2的值，若s1大，则true，否则false
	 * 
	 * @param s1
	 * @param s2
	 * @return
	 */
	public static boolean compareVersion(String s1, String s2) {
		// Null or empty on either side counts as "not newer".
		if (android.text.TextUtils.isEmpty(s1) || android.text.TextUtils.isEmpty(s2))
			return false;

		// Splits on a literal dot; the regex escape is needed because an unescaped "." matches any
		// character.
		String[] item1 = s1.split("\\.");
		String[] item2 = s2.split("\\.");
		if (s1.length() > 0) {
			for (int i = 0; i < item1.length && i < item2.length; i++) {
				// Each part must be a plain integer, otherwise Integer.parseInt throws
				// NumberFormatException to the caller. Parts compare numerically, so "1.10" is
				// newer than "1.9".
				int value1 = Integer.parseInt(item1[i]);
				int value2 = Integer.parseInt(item2[i]);
				if (value1 > value2)
					return true;
				if (value1 < value2)
					return false;
			}
			// All compared parts equal: returns false, so equal versions are not "newer".
			return false;
		}

		return false;
	}

	/**
	 * Takes a byte count and truncates to whole K or M. Example: 5,000,000 bytes gives 4882 K,
	 * which is above 1024, so 4882 / 1024 gives "4M". Anything under 1024 bytes gives "0K", and
	 * exactly 1024 K still prints "1024K".
	 */
	public static String formatFileSize(long l) {
		StringBuilder sb = new StringBuilder();
		long size = l / 1024;
		if (size > 1024) {
			sb.append(size / 1024);
			sb.append("M");
		} else {
			sb.append(size);
			sb.append("K");
		}
		return sb.toString();
	}

	/**
	 * Returns true if the given <code>String</code> is either <code>null</code> or
	 * has empty string <code>""</code>.
	 * <p>
	 * For example, the following return true:
	 * 
	 * <pre>
	 * <code>
	 * isEmptyString(null);
	 * isEmptyString("");
	 * </code>
	 * </pre>
	 * 
	 * And the following return false:
	 * 
	 * <pre>
	 * <code>
	 * isEmptyString("\n");
	 * isEmptyString("Hope");
	 * </code>
	 * </pre>
	 * 
	 * </p>
	 * 
	 * @param str
	 *            the string to be checked.
	 * @return true if empty string, false otherwise.
	 */
	public static boolean isEmptyString(String str) {
		if (str == null || "".equals(str))
			return true;
		return false;
	}

	public static String format(Date date) {
		// A new SimpleDateFormat is built on every call because instances are not thread-safe. It
		// uses the device's default time zone and locale.
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DEFAULT_DATA_TIME_FORMAT);
		return dateTimeFormat.format(date);
	}

	public static String formatTwo(Date date) {
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATA_TIME_FORMAT_BUSINESS);
		return dateTimeFormat.format(date);
	}

	/**
	 * type must equal one of the pattern constants exactly. Any other value, including null,
	 * yields an empty string.
	 */
	public static String formatByType(Date date, String type) {
		if (DEFAULT_DATA_TIME_FORMAT.equals(type)) {
			return format(date);
		} else if (DATA_TIME_FORMAT_BUSINESS.equals(type)) {
			return formatTwo(date);
		} else if (DEFAULT_DATA_TIME_FORMAT_3.equals(type)) {
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DEFAULT_DATA_TIME_FORMAT_3);
			return dateTimeFormat.format(date);
		} else if (DEFAULT_DATA_TIME_FORMAT_2.equals(type)) {
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DEFAULT_DATA_TIME_FORMAT_2);
			return dateTimeFormat.format(date);
		} else
			return "";
	};

	/**
	 * Return the byte array data of the given <code>String</code> with UTF-8.
	 * 
	 * @param str
	 *            string to be converted, may be null.
	 * @return the converted byte array, null if given <code>str</code> is null
	 *         value.
	 * 
	 * @throws RuntimeException
	 *             should be <code>UnsupportedEncodingException</code>
	 * 
	 * @see String#getBytes(String)
	 */
	public static final byte[] toBytes(String str) {
		try {
			// UTF-8 is always supported by the Java platform, so this catch is not expected to
			// run.
			return str == null ? null : str.getBytes(CHARSET_NAME_UTF8);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Return the byte array data of the given <code>String</code> with the charset
	 * name.
	 * 
	 * @param str
	 *            string to be converted, may be null.
	 * @param sc
	 *            charset name.
	 * @return the converted byte array, null if given <code>str</code> is null
	 *         value.
	 * 
	 * @throws RuntimeException
	 *             should be <code>UnsupportedEncodingException</code>
	 * 
	 * @see String#getBytes(String)
	 */
	public static final byte[] toBytes(String str, String sc) {
		try {
			// An unknown charset name surfaces as a RuntimeException that wraps the checked
			// exception.
			return str == null ? null : str.getBytes(sc);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Encode the given string to Base64 using <code>Base64.DEFAULT</code>.
	 * 
	 * @param input
	 *            the string to be encoded.
	 * @return the encoded string, null if <code>input</code> is null.
	 */
	public static String encodeBase64(String input) {
		if (input == null)
			return null;
		// String.getBytes() uses the platform default charset, not CHARSET_NAME_UTF8.
		// Base64.DEFAULT wraps long output with line breaks and ends it with a newline.
		return Base64.encodeToString(input.getBytes(), Base64.DEFAULT);
	}

	/**
	 * Decode the given Base64 string to a string.
	 * 
	 * @param encodedString
	 *            the string to be decoded.
	 * @return the decoded string, null if <code>encodedString</code> is null.
	 */
	public static String decodeBase64(String encodedString) {
		if (encodedString == null)
			return null;
		return new String(Base64.decode(encodedString, Base64.DEFAULT));
	}

	private static final char[] digital = "0123456789ABCDEF".toCharArray();

	/**
	 * Uppercase hex, two characters per byte. Example: {0x0A, (byte) 0xFF} gives "0AFF". An empty
	 * array gives "" and null gives null.
	 */
	public static String encodeHexStr(byte[] data) {
		if (data != null) {
			char[] ret = new char[(data.length * 2)];
			for (int i = 0; i < data.length; ++i) {
				// Masking before the shift keeps the index in 0..15 even for negative bytes, where
				// sign extension would otherwise produce a negative index.
				ret[2 * i] = digital[(data[i] & 0xF0) >> 4];
				ret[2 * i + 1] = digital[data[i] & 0x0F];
			}
			return new String(ret);
		} else {
			return null;
		}
	}

}
