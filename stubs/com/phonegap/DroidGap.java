// Stand-in for PhoneGap's DroidGap: an activity that shows a WebView with JavaScript on and loads
// the URL it is given.
package com.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class DroidGap extends Activity {
	protected WebView appView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appView = new WebView(this);
		appView.getSettings().setJavaScriptEnabled(true);
		setContentView(appView);
	}

	public void loadUrl(String url) {
		appView.loadUrl(url);
	}
}
