/*
 * Strategy for one version-specific adjustment to a WebView; WebViewFixer picks the
 * implementation.
 */
package com.cyvotia.app624883.util;

import android.webkit.WebView;

public interface IWebViewFix {
	public void fix(WebView view);
}
