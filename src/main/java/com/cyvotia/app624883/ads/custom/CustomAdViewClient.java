/*
 * Relays a WebView ad's load result to an IAdUpdateCallback and hands navigation off to outside
 * apps. Whichever of onPageFinished or onReceivedError comes first sets isBasicDataLoaded and
 * fires the callback once; later events are ignored.
 */
package com.cyvotia.app624883.ads.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app624883.ads.IAdUpdateCallback;

public class CustomAdViewClient extends WebViewClient {

    private final Context activityContext;
    private final IAdUpdateCallback callback;

    boolean isBasicDataLoaded = false;
    
    public CustomAdViewClient(IAdUpdateCallback callback, Context activityContext) {

	this.callback = callback;
	this.activityContext = activityContext;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	// Each link is sent out as a browsable ACTION_VIEW intent, and true is returned so the ad
	// WebView itself does not navigate.
	Intent intentToPass = new Intent(Intent.ACTION_VIEW,
		Uri.parse(url));
	intentToPass.addCategory(Intent.CATEGORY_BROWSABLE);
	intentToPass.setComponent(null);
	activityContext.startActivity(intentToPass);
	return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
	
	if( !isBasicDataLoaded ){
	    isBasicDataLoaded = true;
	    
	    callback.onAdUpdateSucceeded(); 
	}
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
	    String description, String failingUrl) {
	
	if( !isBasicDataLoaded ){
	    isBasicDataLoaded = true;
	    
	    callback.onAdUpdateFailed(errorCode, description);
	}
    }
}
