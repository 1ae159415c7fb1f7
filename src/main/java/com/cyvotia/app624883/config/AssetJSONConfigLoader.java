/*
 * Opens the named asset, parses it into JSON and builds an AppConfig with the device's ANDROID_ID.
 * The stream is closed even when parsing fails.
 */
package com.cyvotia.app624883.config;

import android.content.Context;
import android.provider.Settings;

import com.cyvotia.app624883.util.JSONUtils;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Reads the app config shipped in assets/<asset>.
 */
public class AssetJSONConfigLoader {

	private final String asset;

	public AssetJSONConfigLoader(String asset) {
		this.asset = asset;
	}

	public AppConfig loadConfig(Context context) throws Exception {
		InputStream in = context.getAssets().open(asset);
		try {
			return parse(context, JSONUtils.read(in));
		} finally {
			in.close();
		}
	}

	/**
	 * Package-level, so LiveJSONConfigLoader builds its configs in the same way.
	 */
	static AppConfig parse(Context context, JSONObject json) throws Exception {
		String deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return new AppConfig(json, deviceID);
	}
}
