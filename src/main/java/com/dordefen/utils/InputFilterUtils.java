package com.dordefen.utils;

import java.util.regex.Pattern;

/**
 * Input checks: strip characters a field may not hold, and reject text that looks like SQL.
 */
public class InputFilterUtils {

	private static final Pattern SQL = Pattern.compile(
			"(?i)('|;|--|/\\*|\\b(select|insert|update|delete|drop|truncate|alter|exec|execute|declare|union)\\b)");

	/**
	 * level 1: letters, digits and @ . _ - (email, QQ); level 2: also Chinese characters and
	 * spaces (names, search words); level 3: free text, only quotes, angle brackets, backslashes and
	 * control characters are removed.
	 */
	public static String StringFilter(String str, int level) {
		// Null becomes empty text rather than an error.
		if (str == null)
			return "";
		String illegal;
		switch (level) {
		case 1:
			illegal = "[^A-Za-z0-9@._\\-]";
			break;
		case 2:
			illegal = "[^A-Za-z0-9\\u4e00-\\u9fa5 ]";
			break;
		// Any level other than 1 or 2 gets the free-text filter.
		default:
			illegal = "['\"<>\\\\\\p{Cntrl}]";
			break;
		}
		// Stripping comes before trim, so text made only of removed characters gives "".
		return str.replaceAll(illegal, "").trim();
	}

	/**
	 * True when the text holds no SQL keywords or quote/comment marks.
	 */
	public static boolean sqlValidate(String str) {
		return !SQL.matcher(str).find();
	}

	/**
	 * Length with each non-ASCII character counted as two.
	 */
	public static int getWordCountRegex(String s) {
		// Each character above \xff becomes two asterisks: "ab中" counts 4.
		return s.replaceAll("[^\\x00-\\xff]", "**").length();
	}
}
