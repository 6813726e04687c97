/*
 * Hashes a string's UTF-8 bytes with MD5 and renders any byte array as lower-case hex, two
 * characters per byte.
 */
package com.dh.bluelock.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digest of a string and lower-case hex of bytes. */
public class DigestUtil {

	public static byte[] digest(String text) {
		try {
			// Checked exceptions become unchecked, since MD5 and UTF-8 are required on every Java
			// platform.
			return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0x0F, 16));
			sb.append(Character.forDigit(b & 0x0F, 16));
		}
		return sb.toString();
	}
}
