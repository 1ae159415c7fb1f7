// Stand-in for the Millennial Media ad view: an empty view that keeps its settings and logs ad calls.
package com.millennialmedia.android;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {
	private final String appId;
	private final String adType;

	public MMAdView(Activity context, String appId, String adType, int refreshInterval, Hashtable<String, String> metaData) {
		super(context);
		this.appId = appId;
		this.adType = adType;
	}

	public void callForAd() {
		Log.i("MMAdView", "ad call [" + appId + "] [" + adType + "]");
	}
}
