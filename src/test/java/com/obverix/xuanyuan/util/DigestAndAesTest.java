package com.obverix.xuanyuan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/**
 * The chat login digests (MD5 of the user id, SHA-1 then MD5 of the password) and the AES that
 * guards the values kept in SharedPreferences.
 */
public class DigestAndAesTest {

	@Test
	public void digestsAreLowerCaseHexOfUtf8() throws Exception {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5Format("abc"));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", MD5Util.SHA1("abc"));
		assertEquals("aed1dfbc31703955e64806b799b67645", MD5Util.getMD5Format("中"));
	}

	@Test
	public void aesRoundTripsOnlyWithTheSameKey() {
		String cipher = AesUtil.encrypt("null0708", "密码 secret");
		assertNotEquals("密码 secret", cipher);
		assertEquals(cipher, AesUtil.encrypt("null0708", "密码 secret"));
		String plain;
		try {
			plain = AesUtil.decrypt("null0708", cipher);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		assertEquals("密码 secret", plain);
		String other;
		try {
			other = AesUtil.decrypt("8666660708", cipher);
		} catch (Exception e) {
			other = null;
		}
		assertNotEquals("密码 secret", other);
	}
}
