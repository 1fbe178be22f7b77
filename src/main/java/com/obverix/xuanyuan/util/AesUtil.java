/*
 * Encrypts text into hex and decrypts it back with AES in CBC mode, deriving a 128-bit key from
 * the MD5 of any key string. Both directions build a fresh Cipher through one helper.
 */
package com.obverix.xuanyuan.util;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密(本地保存的数据)。密钥为任意字符串，取其MD5作为128位密钥；密文为十六进制字符串。
 */
public class AesUtil {

	private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
	/**
	 * decrypt needs the same IV as encrypt to recover the text, so changing this constant makes
	 * stored ciphertext unreadable.
	 */
	private static final IvParameterSpec IV = new IvParameterSpec("0102030405060708".getBytes());

	private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
		// MD5 gives 16 bytes for any input, which makes an AES-128 key. String.valueOf turns a
		// null key into the text "null".
		byte[] raw = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes());
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, new SecretKeySpec(raw, "AES"), IV);
		return cipher;
	}

	public static String encrypt(String key, String value) {
		try {
			// PKCS5 padding rounds the ciphertext up to whole 16-byte blocks, so a 5-byte value
			// gives 16 bytes, or 32 hex characters.
			return StringUtil.encodeHexStr(cipher(Cipher.ENCRYPT_MODE, key).doFinal(StringUtil.toBytes(value)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 密钥不对时抛出异常 */
	public static String decrypt(String key, String hex) throws Exception {
		// Two hex digits make one byte, so "ff" becomes 255, cast to -1. An odd last digit is
		// dropped, and a non-hex digit throws NumberFormatException.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), StringUtil.CHARSET_NAME_UTF8);
	}
}
