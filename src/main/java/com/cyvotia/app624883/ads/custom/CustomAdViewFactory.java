/*
 * Produces JavaScript-enabled WebViews whose ad is the bundled asset page custom_ad_tag.html. An
 * update installs a CustomAdViewClient when a callback is given and then loads that asset, so
 * success or failure is reported when the page finishes or errors.
 */
package com.cyvotia.app624883.ads.custom;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app624883.ads.IAdUpdateCallback;
import com.cyvotia.app624883.ads.IAdViewFactory;
import com.cyvotia.app624883.util.WebViewFixer;

import java.security.InvalidParameterException;

/**
 * An ad view factory for the "Custom" \ "Direct" Ad type.
 */
public class CustomAdViewFactory implements IAdViewFactory<Object,WebView>
{
public static final String CUSTOM_AD_URL="file:///android_asset/custom_ad_tag.html";

public CustomAdViewFactory()
{
}

@Override
public WebView createAdView(Activity parentActivity, View parentView)
{
    if(parentActivity == null)
    {
        throw new InvalidParameterException();
    }
    
    WebView adView = new WebView(parentActivity);
    WebViewFixer.fix(adView);
    adView.getSettings().setJavaScriptEnabled(true);
    
    return adView;
}

@Override
public void triggerAdUpdate(WebView adView, IAdUpdateCallback callback)
{
    // Unlike the AdUpon factory, this one rejects a null view with an exception rather than
    // returning silently.
    if(adView == null)
    {
        throw new InvalidParameterException();
    }
    
    // Without a callback, no client is installed and no result is reported.
    if(callback!=null){
	 WebViewClient webViewClient = new CustomAdViewClient(callback, adView.getContext());
	 adView.setWebViewClient(webViewClient);
    }
    adView.loadUrl(CUSTOM_AD_URL);
}

@Override
public boolean isSupported()
{
    return true;
}
}
