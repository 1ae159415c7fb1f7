/*
 * Wraps java.util.Base64's basic encoder and decoder, which use the standard alphabet with padding
 * and no line breaks.
 */
package com.cyvotia.app624883.util;

/**
 * Standard Base64 (with padding), handed on to java.util.Base64.
 */
public final class Base64 {

	public static final String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	public static final byte[] encodeBytesToBytes(byte[] source) {
		return java.util.Base64.getEncoder().encode(source);
	}

	public static final byte[] decode(String s) {
		// Whitespace around the input is trimmed first; any other invalid character makes
		// java.util.Base64 throw IllegalArgumentException.
		return java.util.Base64.getDecoder().decode(s.trim());
	}

	public static final String decodeAsString(String s) {
		// The bytes become text in the platform's default charset.
		return new String(decode(s));
	}
}
