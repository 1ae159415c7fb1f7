/*
 * Holds one Properties set for the whole app, which stays empty until init loads the
 * system.properties asset; before that, every getter gives its default or null. init clears the
 * set before loading, so a second call replaces the properties rather than merging them.
 */
package com.cyvotia.app624883.config;

import android.content.Context;

import com.cyvotia.app624883.error.ErrorHandler;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's system properties, read from the asset system.properties. Every typed getter falls
 * back to the given default when the key is missing or its value does not parse.
 */
public final class SystemConfig {

	private static final SystemConfig instance = new SystemConfig();

	private final Properties properties = new Properties();

	public static final SystemConfig getInstance() {
		return instance;
	}

	public synchronized void init(Context context) throws Exception {
		InputStream in = context.getAssets().open("system.properties");
		try {
			properties.clear();
			properties.load(in);
		} finally {
			in.close();
		}
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public String getStringProperty(String key, String defaultValue) {
		return getProperty(key, defaultValue);
	}

	public int getIntProperty(String key, int defaultValue) {
		return (int) getLongProperty(key, defaultValue);
	}

	public long getLongProperty(String key, long defaultValue) {
		try {
			String value = getProperty(key);
			// Surrounding spaces are trimmed, so " 30 " reads as 30. A value like "30s" is
			// reported through ErrorHandler and gives the default.
			return value == null ? defaultValue : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			ErrorHandler.handleException(e);
			return defaultValue;
		}
	}

	public float getFloatProperty(String key, float defaultValue) {
		try {
			String value = getProperty(key);
			return value == null ? defaultValue : Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			ErrorHandler.handleException(e);
			return defaultValue;
		}
	}

	public boolean getBooleanProperty(String key, boolean defaultValue) {
		String value = getProperty(key);
		// Boolean.parseBoolean reads only "true", in any case, as true; any other present value
		// gives false, not the default.
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}
}
