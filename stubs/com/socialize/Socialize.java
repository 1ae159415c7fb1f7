// Stand-in for the Socialize SDK: the activity lifecycle hooks only log.
package com.socialize;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public final class Socialize {
	private static final String TAG = "Socialize";

	public static void onCreate(Activity context, Bundle savedInstanceState) {
		Log.d(TAG, "onCreate " + context.getClass().getSimpleName());
	}

	public static void onPause(Activity context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onResume(Activity context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onDestroy(Activity context) {
		Log.d(TAG, "onDestroy " + context.getClass().getSimpleName());
	}
}
