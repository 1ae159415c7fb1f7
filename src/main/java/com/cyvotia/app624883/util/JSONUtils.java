/*
 * Reads and writes JSONObjects over streams. Its getters return defaults for keys that are absent
 * or hold JSON null.
 */
package com.cyvotia.app624883.util;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils {

	public static final JSONObject read(InputStream in) throws Exception {
		// IOUtils.read turns the whole stream into text using UTF-8; malformed JSON makes the
		// constructor throw.
		String text = IOUtils.read(in, "UTF-8");
		return new JSONObject(text);
	}

	public static final void write(JSONObject jsonObject,OutputStream outputStream) throws Exception {

		final String jsonString = jsonObject.toString();

		// getBytes uses the platform default charset, so output matches read only where that
		// default is UTF-8.
		outputStream.write(jsonString.getBytes());
		outputStream.flush();

	}

	public static String getStringValue(JSONObject object, String key) throws JSONException {
		// has alone is true for JSON null; the isNull check stops a null being returned as the
		// text "null".
		if (object.has(key) && !object.isNull(key)) {
			return object.getString(key);
		}
		return "";
	}

	public static boolean getBooleanValue(JSONObject object, String key) throws JSONException {
		if (object.has(key) && !object.isNull(key)) {
			// A value that is not a boolean, or not the string "true" or "false", makes getBoolean
			// throw.
			return object.getBoolean(key);
		}
		return false;
	}

	public static Object getValue(JSONObject object, String key) throws JSONException {
		if(object.has(key) && !object.isNull(key)) {
			return object.get(key);
		}
		// Java null for a missing or JSON-null key.
		return null;
	}
}
