/*
 * WebView fix for API 11 and newer that forces a software rendering layer.
 */
package com.cyvotia.app624883.util;

import android.view.View;
import android.webkit.WebView;

public class Api11WebViewFix implements IWebViewFix {
	@Override
	public void fix(WebView view) {
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

}
