package com.jalvatro.base.utils;

public class DecoderTools {

	/**
	 * Removes spaces, tabs, carriage returns and line feeds; null gives "".
	 */
	public static String replaceBlank(String str) {
		if (str == null) {
			return "";
		}
		// Only these four characters are removed; other whitespace, such as form feeds, stays.
		return str.replaceAll("[ \\t\\r\\n]", "");
	}
}
