/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lower-case hex characters. It returns
 * null when hashing throws, including for a null input.
 */
package com.dordefen.utils;

import java.security.MessageDigest;

/**
 * MD5 of a string as lower-case hex.
 */
public class MD5 {

	public static String stringToMD5(String string) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
