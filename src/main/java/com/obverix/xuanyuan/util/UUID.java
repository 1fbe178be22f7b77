/*
 * Makes a device identifier: the lowercase hex MD5 of the MAC address, IMEI and IMSI joined in
 * that order. getDeviceUUID reads the three values from PhoneInfo once and keeps one instance in a
 * static field, which it creates under the class lock. Every call then hashes again through
 * toString. Missing parts become empty strings and all parts are trimmed. The result is null if
 * MD5 is not available.
 */
package com.obverix.xuanyuan.util;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * uuid生成器<br>
 * 由MAC地址、IMEI和IMSI拼接后取MD5生成。
 */
public final class UUID {

	private static UUID instance = null;
	private String mMac;
	private String mImei;
	private String mImsi;

	private UUID(String paramMac, String paramImei, String paramImsi) {
		mMac = paramMac;
		mImei = paramImei;
		mImsi = paramImsi;
	}

	/**
	 * The values are read only on the first call, so later changes to the device's MAC, IMEI or
	 * IMSI are not reflected.
	 */
	public static final synchronized String getDeviceUUID(Context paramContext) {
		if (instance == null) {
			final String local_mac = PhoneInfo.getLocalMacAddress(paramContext);
			String device_id = PhoneInfo.getImei(paramContext);
			String subscriber_id = PhoneInfo.getImsi(paramContext);
			instance = new UUID(local_mac, device_id, subscriber_id);
		}
		return instance.toString();
	}

	private MessageDigest getMD5() {
		MessageDigest result = null;
		try {
			result = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException noSuchAlgorithmException) {
			// MD5不可用时返回null
		}
		return result;
	}

	private String getOriginString() {
		StringBuffer string_buffer = new StringBuffer();
		// Normalises the fields in place, so after the first hash they stay trimmed and never
		// null.
		mMac = (mMac == null) ? "" : mMac.trim();
		mImei = (mImei == null) ? "" : mImei.trim();
		mImsi = (mImsi == null) ? "" : mImsi.trim();
		string_buffer.append(mMac).append(mImei).append(mImsi);
		return string_buffer.toString();
	}

	@Override
	public String toString() {
		MessageDigest md5 = getMD5();
		if (md5 != null) {
			// getBytes() uses the platform default charset.
			md5.update(getOriginString().getBytes());
			byte byte_sn[] = md5.digest();

			StringBuffer imei_sb = new StringBuffer();
			for (int i = 0; i < byte_sn.length; i++) {
				int v = byte_sn[i] & 0xFF;
				// Pads single-digit bytes, so 0x0a gives "0a" and the 16-byte digest always gives
				// 32 characters.
				if (v < 0x10) {
					imei_sb.append('0');
				}
				imei_sb.append(Integer.toHexString(v));
			}
			return imei_sb.toString();
		}
		return null;
	}
}
