/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 uppercase hex characters.
 */
package com.fenvatro.utils;

import java.security.MessageDigest;
import java.util.Locale;

public class MD5 {
	public static String getMd5Value(String sSecret) throws Exception {
		MessageDigest bmd5 = MessageDigest.getInstance("MD5");
		bmd5.update(sSecret.getBytes());
		// The buffer passed to digest is new and empty, so it adds no bytes. The hash covers only
		// sSecret, encoded in the platform default charset.
		byte[] b = bmd5.digest((new StringBuffer()).toString().getBytes("UTF-8"));
		return byte2hex(b);
	}

	private static String byte2hex(byte[] b) {
		StringBuffer sb = new StringBuffer();
		String tmp = null;
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF maps signed bytes to 0-255 and pads single digits. For example,
			// byte -1 becomes "ff" and 10 becomes "0a".
			tmp = Integer.toHexString(b[i] & 0XFF);
			if (tmp.length() == 1) {
				sb.append("0").append(tmp);
			} else {
				sb.append(tmp);
			}
		}
		return sb.toString().toUpperCase(Locale.ENGLISH);
	}
}
