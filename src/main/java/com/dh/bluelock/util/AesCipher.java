package com.dh.bluelock.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB of a string. The codec passes no key, so a zero key is used; the result is the first 7 hex digits of the
 * cipher text, small enough for Integer.parseInt(result, 16).
 */
public class AesCipher {
	private static final byte[] KEY = new byte[16];

	public static String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			byte[] out = cipher.doFinal(text.getBytes("UTF-8"));
			// PKCS5 padding gives at least 16 bytes, so 32 hex digits. Seven of them are at most
			// 0xFFFFFFF = 268435455, below Integer.MAX_VALUE.
			return DigestUtil.toHex(out).substring(0, 7);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
