/*
 * Encrypts and decrypts with DES in CBC mode with PKCS5 padding, using one static IV for every
 * call and a key built from a string's UTF-8 bytes. The string methods wrap the byte methods:
 * encrypt turns UTF-8 text into cipher bytes and then uppercase hex, and decrypt parses hex back
 * to bytes, deciphers them and reads them as UTF-8. Checked errors are printed and become null or
 * empty results instead of being thrown.
 */
package com.obverix.xuanyuan.socket;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密类
 * 使用DES加密算法
 */
public class Des{
	public static final String TAG = "DES";

	private static String iv = "12345678";//加密向量
	private static String ALGORITHM = "DES/CBC/PKCS5Padding";
	/**
	 * Built once when the class loads and reused by both encrypt and decrypt, so data must be
	 * decrypted with the same IV it was encrypted with.
	 */
	private static IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
	
	private static void appendHex(StringBuffer sb, byte b) {
        String hex ="0123456789ABCDEF";
        // Writes the high nibble, then the low nibble; the mask undoes sign extension, so byte -1
        // (0xFF) gives (b>>4)&0x0f = 15 and appends "FF".
        sb.append(hex.charAt((b >> 4) & 0x0f)).append(hex.charAt(b & 0x0f));
    }
	
	/**
	 * 解密
	 * @param hex  准备解密的数据
	 * @param key  密钥
	 * @return 解密后的数据
	 */
	public static String decrypt(String hex, String key){
		byte[] data = toByte(hex);
		byte[] decrypt = decrypt(data, key);
		// Null means the cipher step failed and its exception was already printed; malformed hex
		// instead throws NumberFormatException out of toByte.
		if (decrypt == null) {
			return null;
		}
		String ret = null;
		try {
			ret = new String(decrypt,"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 解密
	 * @param bytes 准备解密的数据
	 * @param key   密钥
	 */
	public static byte[] decrypt(byte[] bytes, String key) {
		byte[] result = null;
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, getSecretKey(key),ivspec);
			// doFinal strips the PKCS5 padding; input whose length is not a multiple of 8 bytes
			// fails here with IllegalBlockSizeException and yields null.
			result = cipher.doFinal(bytes);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 加密
	 * @param data  准备加密的数据
	 * @param key   密钥
	 * @return 加密后的数据
	 */
	public static String encrypt(String data, String key){
		byte[] encrypt = null;
		try {
			encrypt = encrypt(data.getBytes("UTF-8"), key);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// If encryption failed, encrypt is null and toHex returns an empty string rather than
		// null.
		return toHex(encrypt);
	}
	
	/**
	 * 加密
	 * @param bytes 准备加密的数据
	 * @param key   密钥
	 */
	public static byte[] encrypt(byte[] bytes, String key) {
		byte[] result = null;
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(key),ivspec);
			// Padding always adds 1 to 8 bytes, so 5 input bytes become 8 cipher bytes (16 hex
			// chars) and 8 input bytes become 16 (32 hex chars).
			result = cipher.doFinal(bytes);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 16进制转字符串
	 * @param hex
	 * @return 返回转换后的字符串
	 */
	public static String fromHex(String hex){
		return new String(toByte(hex));
	}
	
	/**
	 * 获得密钥对象
	 * @param key 密钥String类型
	 * @return 返回密钥
	 */
	private static SecretKeySpec getSecretKey(String key){
		SecretKeySpec secretKeySpec = null;
		try{
			secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "DES");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		return secretKeySpec;
	}
	
	/**
	 * 16进制转2进制
	 * @param hexString
	 * @return 返回转换后的2进制数据
	 */
	public static byte[] toByte(String hexString) {
		// Reads two hex digits per byte and drops an odd trailing digit, so "0A1" gives the single
		// byte 0x0A.
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
		result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),16).byteValue();
		return result;
	}
	
	/**
	 * 转16进制
	 * @param s 准备转化的字符串
	 * @return 返回16进制字符串
	 */
	public static String toHex(String s){
		return toHex(s.getBytes());
	}
	
	/**
	 * 2进制转16进制
	 * @param bytes
	 * @return 返回16进制字符串
	 */
	public static String toHex(byte[] bytes)
	{
		if (bytes == null)return "";
		
	    StringBuffer sb = new StringBuffer(bytes.length * 2);
	    for (int i = 0; i < bytes.length; i++)
	    	appendHex(sb, bytes[i]);
	    return sb.toString();
	}

}
