// Stand-in for the Flurry analytics SDK: it keeps and logs sessions, events and errors, sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	static long continueSessionMillis;
	static String sessionKey;
	static final List<String> events = new ArrayList<String>();

	/**
	 * Only stored here, unlike Flurry, which uses it to resume a session restarted within this
	 * time.
	 */
	public static void setContinueSessionMillis(long millis) {
		continueSessionMillis = millis;
	}

	public static void onStartSession(Context context, String apiKey) {
		sessionKey = apiKey;
		Log.i(TAG, "session start [" + apiKey + "]");
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session end [" + sessionKey + "]");
		sessionKey = null;
	}

	public static void logEvent(String event, Map<String, String> params) {
		events.add(event);
		Log.i(TAG, "event " + event + " " + params);
	}

	public static void onError(String id, String message, String errorClass) {
		events.add("error:" + errorClass);
		Log.i(TAG, "error " + id + " [" + errorClass + "]");
	}
}
