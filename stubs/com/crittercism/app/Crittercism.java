// Stand-in for the Crittercism crash-report SDK: it keeps and logs what it is given, reports nothing.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class Crittercism {
	private static final String TAG = "Crittercism";

	static String appId;
	static JSONObject metadata;

	public static void init(Context context, String id, String key, String secret) {
		appId = id;
		Log.i(TAG, "init [" + id + "]");
	}

	public static void setMetadata(JSONObject data) {
		metadata = data;
		Log.i(TAG, "metadata " + data);
	}
}
