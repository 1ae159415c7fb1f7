/*
 * WebView fix that does nothing, chosen by WebViewFixer below API 11.
 */
package com.cyvotia.app624883.util;

import android.webkit.WebView;

public class Api7WebViewFix implements IWebViewFix {

	@Override
	public void fix(WebView view) {
		// nothing
	}

}
