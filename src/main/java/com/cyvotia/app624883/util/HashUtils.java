/*
 * Produces hex MD5 digests of strings using one shared MessageDigest. The digest is created at
 * class load and created again on first use if that attempt failed.
 */
package com.cyvotia.app624883.util;

import com.cyvotia.app624883.error.ErrorHandler;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

	static MessageDigest md;
	static {
		md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			ErrorHandler.handleException(e);
		}
	}


	/**
	 * Input bytes use the platform default charset; on success the result is exactly 32 lowercase
	 * hex characters.
	 */
	public static String getMd5Hash(String input) {
		String _hash;
		try {

			if(md == null) {
				md = MessageDigest.getInstance("MD5");
			}
			byte[] messageDigest = md.digest(input.getBytes());
			// Signum 1 reads the digest as positive. toString drops leading zeros, so a digest
			// starting with byte 0x0a gives 31 digits and the loop pads it to 32.
			BigInteger number = new BigInteger(1, messageDigest);
			_hash = number.toString(16);

			while (_hash.length() < 32) {
				_hash = "0" + _hash;
			}

		} catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable, the input itself is returned.
			ErrorHandler.handleException(e);
			// oops, let's just return the input.
			_hash = input;
		}


		return _hash;

	}

}
