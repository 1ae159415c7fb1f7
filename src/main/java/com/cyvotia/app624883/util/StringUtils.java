package com.cyvotia.app624883.util;

public final class StringUtils {

	/**
	 * True for null or "".
	 */
	public static final boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * True for null, or nothing but blanks.
	 */
	public static final boolean isNull(String s) {
		return s == null || s.trim().length() == 0;
	}
}
