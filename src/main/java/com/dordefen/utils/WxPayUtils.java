package com.dordefen.utils;

import java.security.SecureRandom;

/**
 * Helpers for signed wallet calls: the random string and the MD5 sign.
 */
public class WxPayUtils {

	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	public static String getRandomString(int length) {
		// 62 characters give about 5.95 bits each, so length 32 carries about 190 random bits.
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		// A length of 0 or less returns "".
		for (int i = 0; i < length; i++)
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		return sb.toString();
	}

	public static String stringToMD5(String string) {
		return MD5.stringToMD5(string);
	}
}
