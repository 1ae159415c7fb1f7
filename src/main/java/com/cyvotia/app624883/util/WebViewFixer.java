/*
 * Chooses the WebView fix once at class load from the SDK level, then applies it to each WebView
 * passed to fix.
 */
package com.cyvotia.app624883.util;

import android.os.Build;
import android.webkit.WebView;

public class WebViewFixer {

	static IWebViewFix fixer;

	static {
		// API 11 and above gets the software-layer fix; older devices get the no-op.
		if(Build.VERSION.SDK_INT >= 11) {
			fixer = new Api11WebViewFix();
		} else {
			fixer = new Api7WebViewFix();
		}
	}

	public static void fix(WebView webView) {
		fixer.fix(webView);
	}
}
