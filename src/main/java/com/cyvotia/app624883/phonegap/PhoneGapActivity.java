/*
 * Shows a bundled web page for one section: the intent's "section" extra is hashed by
 * HashUtils.getMd5Hash, and the result names the asset folder whose index.html the DroidGap
 * WebView loads.
 */
package com.cyvotia.app624883.phonegap;

import android.os.Bundle;

import com.cyvotia.app624883.util.HashUtils;
import com.phonegap.DroidGap;

/**
 * PhoneGap version of Activity.
 *
 */
public class PhoneGapActivity extends DroidGap {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  //Load url in webview
	  String section = getIntent().getExtras().getString("section");
	  String path = HashUtils.getMd5Hash(section);
	  path = "file:///android_asset/www/"+ (path) + "/index.html";

	  super.loadUrl(path);
	}
}
