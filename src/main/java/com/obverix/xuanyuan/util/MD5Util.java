/*
 * Hashes the UTF-8 bytes of a string with SHA-1 or MD5 into lowercase hex. SHA1 passes checked
 * exceptions to the caller; getMD5Format wraps them in IllegalStateException.
 */
package com.obverix.xuanyuan.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具，结果为小写十六进制
 */
public class MD5Util {

	private static String hex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// Masking with 0xff makes the byte unsigned, and %02x pads it, so every byte gives two
			// digits, e.g. 10 gives "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8")));
	}

	public static String getMD5Format(String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
