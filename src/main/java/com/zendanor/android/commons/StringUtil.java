package com.zendanor.android.commons;

public class StringUtil {

	/**
	 * True when str holds at least one character that is not whitespace.
	 */
	public static boolean isNotBlank(String str) {
		return str != null && str.trim().length() > 0;
	}

	/**
	 * Null-safe comparison: two nulls are equal, a null and a non-null are not.
	 */
	public static boolean equals(CharSequence cs1, CharSequence cs2) {
		if (cs1 == null || cs2 == null) {
			return cs1 == cs2;
		}
		return cs1.toString().equals(cs2.toString());
	}

	/**
	 * The text before the first separator, or str itself when the separator is absent.
	 */
	public static String substringBefore(String str, char separator) {
		if (str == null) {
			return null;
		}
		int pos = str.indexOf(separator);
		return pos < 0 ? str : str.substring(0, pos);
	}

}
