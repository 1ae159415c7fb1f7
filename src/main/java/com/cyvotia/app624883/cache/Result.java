/*
 * Defines the integer result codes returned by the cache and its loaders and maps them to names
 * and to localized descriptions. Every failure code carries the RESULT_FAIL bit and most success
 * codes carry the SUCCESS bit. Callers test a code against MASK, decode gives its constant name,
 * and getResultDescription prefers a string resource and falls back to that name.
 */
package com.cyvotia.app624883.cache;

import android.content.Context;

import com.cyvotia.app624883.R;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The Result class is the receptacle for the result codes received from various
 * requests or calls into the caching system.  The result codes are bit-flag integers
 * used for designating success or failure.  Helper methods decode and describe them.
 */
public final class Result
{
	/**
	 * Equals SUCCESS plus RESULT_FAIL (0x11000000), so code & MASK == SUCCESS holds only when the
	 * success bit is set and the fail bit is clear. RESULT_SUCCESS_CACHE masks to 0x01000000 and
	 * passes, RESULT_NEW (0x01111111) also passes, and RESULT_FAIL_UNKNOWN masks to 0x10000000 and
	 * does not.
	 */
	public static final int MASK  =               285212672;
	
	public static final int SUCCESS  =            16777216;
	public static final int RESULT_SUCCESS =      0x01000001; 		/* 16777217 */
	public static final int RESULT_SUCCESS_EXPIRED =      0x100; 	/* 256 */
	public static final int RESULT_SUCCESS_FILE    =      0x01000011; /* 16777233 */ // file previously existed
	public static final int RESULT_SUCCESS_CACHE   =      0x01000010; /* 16777232 */ // item was cache hit
	
	public static final int RESULT_NEW = 			      17895697;   /* 17895697 */ // create a new object
	
	public static final int RESULT_FAIL  =   			  0x10000000; /* 268435456 */
	public static final int RESULT_FAIL_NOT_FOUND =  	  0x10000001; /* 268435457 */
	
	public static final int RESULT_FAIL_OUT_OF_MEMORY =   0x10000010; /* 268435472 */
	public static final int RESULT_FAIL_IO_ERROR =   	  0x10000011; /* 268435473 */
	
	public static final int RESULT_FAIL_UNKNOWN =  	  0x10000100; /* 268435712 */
	public static final int RESULT_FAIL_NO_PROVIDER =  	  0x10000101; /* 268435713 */
	public static final int RESULT_FAIL_DATA_TOO_LARGE =   0x10001010; /* 268439568 */
	public static final int RESULT_FAIL_TIMEOUT  =			  0x10001000; /* 268439552 */
	public static final int RESULT_FAIL_INVALID_URL  =		  0x10001001; /* 268439553 */
	public static final int RESULT_FAIL_NO_CONNECTION  =	  0x10001110;    /* 268439824 */
	
	public static final int RESULT_FAIL_INTERNAL_ERROR  =	  0x10001011;    /* 268439569 */
	public static final int RESULT_FAIL_BAD_FEED  =	          0x10000111;    /* 268435729 */

	/**
	 * Maps failure codes to string resource ids; success codes have no entry here.
	 */
	private static final Map<Integer, Integer> resultDescriptions = new TreeMap<Integer, Integer>();  
	/**
	 * Code-to-name table read by decode and debugPrint; as a TreeMap it iterates in ascending code
	 * order, so the failure codes come after the success codes.
	 */
	private static Map<Integer, String> decoded = new TreeMap<Integer, String>();
	
	static
	{
		// description
		resultDescriptions.put(RESULT_FAIL_NOT_FOUND, R.string.RESULT_FAIL_NOT_FOUND);
		resultDescriptions.put(RESULT_FAIL_OUT_OF_MEMORY, R.string.RESULT_FAIL_OUT_OF_MEMORY);
		resultDescriptions.put(RESULT_FAIL_IO_ERROR, R.string.RESULT_FAIL_IO_ERROR);
		resultDescriptions.put(RESULT_FAIL_UNKNOWN, R.string.RESULT_FAIL_UNKNOWN);
		resultDescriptions.put(RESULT_FAIL_TIMEOUT, R.string.RESULT_FAIL_TIMEOUT);
		resultDescriptions.put(RESULT_FAIL_INVALID_URL, R.string.RESULT_FAIL_INVALID_URL);
		resultDescriptions.put(RESULT_FAIL_NO_PROVIDER, R.string.RESULT_FAIL_NO_PROVIDER);
		resultDescriptions.put(RESULT_FAIL_DATA_TOO_LARGE, R.string.RESULT_FAIL_DATA_TOO_LARGE);
		resultDescriptions.put(RESULT_FAIL_INTERNAL_ERROR, R.string.RESULT_FAIL_INTERNAL_ERROR);
		resultDescriptions.put(RESULT_FAIL_BAD_FEED, R.string.RESULT_FAIL_BAD_FEED);
		resultDescriptions.put(RESULT_FAIL_NO_CONNECTION, R.string.RESULT_FAIL_NO_CONNECTION);
		
		// names
		decoded.put(RESULT_FAIL,"FAIL");
		decoded.put(SUCCESS,"SUCCESS");
		decoded.put(RESULT_NEW,"RESULT_NEW");
		decoded.put(RESULT_SUCCESS,"RESULT_SUCCESS");
		decoded.put(RESULT_SUCCESS_CACHE,"RESULT_SUCCESS_CACHE");
		decoded.put(RESULT_SUCCESS_FILE,"RESULT_SUCCESS_FILE");
		decoded.put(RESULT_FAIL_NOT_FOUND,"RESULT_FAIL_NOT_FOUND");
		decoded.put(RESULT_FAIL_OUT_OF_MEMORY,"RESULT_FAIL_OUT_OF_MEMORY");
		decoded.put(RESULT_FAIL_IO_ERROR,"RESULT_FAIL_IO_ERROR");
		decoded.put(RESULT_FAIL_UNKNOWN,"RESULT_FAIL_UNKNOWN");
		decoded.put(RESULT_FAIL_NO_PROVIDER,"RESULT_FAIL_NO_PROVIDER");
		decoded.put(RESULT_FAIL_DATA_TOO_LARGE,"RESULT_FAIL_DATA_TOO_LARGE");
		decoded.put(RESULT_FAIL_TIMEOUT,"RESULT_FAIL_TIMEOUT");
		decoded.put(RESULT_FAIL_INVALID_URL,"RESULT_FAIL_INVALID_URL");
		decoded.put(RESULT_FAIL_INTERNAL_ERROR,"RESULT_FAIL_INTERNAL_ERROR");
		decoded.put(RESULT_FAIL_BAD_FEED,"RESULT_FAIL_BAD_FEED");
		decoded.put(RESULT_FAIL_NO_CONNECTION,"RESULT_FAIL_NO_CONNECTION");
	}
	
	public static final String decode(int result)
	{
		// Returns null for any code not in the table, for example RESULT_SUCCESS_EXPIRED or MASK.
		return decoded.get(result);
	}
	
	public static final void debugPrint()
	{
		Set<Integer> keys = decoded.keySet();
		
		for (Integer key : keys)
		{
			// Prints to standard output rather than LogSystem, one name and its code per line.
			System.out.println(decoded.get(key) + "\t\t" + key);
		}
	}
	
	public static final String getResultDescription(Context ctx, int error)
	{
		Integer code = resultDescriptions.get(error);
		
		// Failure codes with a resource get localized text from ctx, which is touched only in this
		// branch; any other code falls back to decode. So RESULT_FAIL_TIMEOUT yields its string
		// resource, RESULT_SUCCESS_CACHE yields the text RESULT_SUCCESS_CACHE, and an unknown code
		// yields null.
		if (code != null)
		{
		    return ctx.getString(resultDescriptions.get(error));
		}
		else
		{
			return decode(error);
		}
	}
}
