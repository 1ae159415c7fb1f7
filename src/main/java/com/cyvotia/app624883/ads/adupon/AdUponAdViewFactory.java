/*
 * Builds a JavaScript-enabled WebView for AdUpon ads and fills it from a URL made by
 * AdUponUrlBuilder. On each update, the display type from the app config picks how the URL is
 * loaded. An empty value or "JS" wraps the URL in a script tag inside a small inline page, and any
 * other value loads the URL directly. When a callback is given, a CustomAdViewClient is installed
 * before loading, so the page's finish or error is reported back through it.
 */
package com.cyvotia.app624883.ads.adupon;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.ads.IAdUpdateCallback;
import com.cyvotia.app624883.ads.IAdViewFactory;
import com.cyvotia.app624883.ads.custom.CustomAdViewClient;
import com.cyvotia.app624883.config.AppConfig;
import com.cyvotia.app624883.systems.LogSystem;
import com.cyvotia.app624883.util.WebViewFixer;
import com.cyvotia.app624883.util.StringUtils;

import java.security.InvalidParameterException;

/**
 * An ad view factory for AdUpon {@link IAdViewFactory}.
 */
public class AdUponAdViewFactory implements IAdViewFactory<Void, WebView> {

    /**
     * One builder is reused for every update, and each call builds a fresh URL.
     */
    private final AdUponUrlBuilder builder = new AdUponUrlBuilder();

    /**
     * Holds the URL built by the latest update and is overwritten on each call.
     */
    String url = null;

    public AdUponAdViewFactory() {
    }

    @Override
    public WebView createAdView(Activity parentActivity, View parentView) {
	if (parentActivity == null) {
	    throw new InvalidParameterException();
	}

	WebView adView = new WebView(parentActivity);
	WebViewFixer.fix(adView);
	adView.getSettings().setJavaScriptEnabled(true);

	return adView;
    }

    @Override
    public void triggerAdUpdate(WebView adView, IAdUpdateCallback callback) {

	url = builder.buildUrl(adView.getContext());

	// A null URL ends the update without loading anything or calling the callback.
	if (adView == null || url == null) {
	    return;
	}

	if (LogSystem.getLogger().isDebugEnabled()) {
	    LogSystem.getLogger().debug("Loading adupon url [" + url + "]");
	}

	if (callback != null) {
	    WebViewClient webViewClient = new CustomAdViewClient(callback,
		    adView.getContext());
	    adView.setWebViewClient(webViewClient);
	}

	AppConfig appConfig = SystemManager.getInstance().getConfigSystem()
		.getAppConfig();

	String type = appConfig.getAdUponDisplayType();

	// JS display type (the default) embeds the ad url as a script tag
	if (StringUtils.isEmpty(type) || type.equalsIgnoreCase("JS")) {
	    String data = "<html><body style=\"margin:0px;padding:0px\">"
		    + "<div align=\"center\" style=\"margin:0px;padding:0px\">"
		    + "<script src=\"" + url + "\"></script>"
		    + "</div></body></html>";

	    adView.loadDataWithBaseURL("", data, "text/html", "utf-8", null);
	} else {
	    adView.loadUrl(url);
	}

    }

    @Override
    public boolean isSupported() {
	return true;
    }
}
