/*
 * Sends each URL the WebView tries to load to one of four handlers, chosen by scheme prefix, and
 * always claims the load, so the WebView never navigates by itself.
 */
package com.cyvotia.app624883.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewMediaLinkInterceptor extends WebViewClient {

    public static interface MediaLinkInterceptorHandler {
        void handleUrl(String url);
    }

    private MediaLinkInterceptorHandler audioHandler, videoHandler, mapHandler, linkHandler;

    public WebViewMediaLinkInterceptor(MediaLinkInterceptorHandler audioHandler, MediaLinkInterceptorHandler videoHandler, MediaLinkInterceptorHandler mapHandler,
            MediaLinkInterceptorHandler linkHandler) {
        this.audioHandler = audioHandler;
        this.videoHandler = videoHandler;
        this.mapHandler = mapHandler;
        this.linkHandler = linkHandler;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String testUrl = url.toLowerCase().trim();
        if (testUrl.startsWith("playaudio://")) {
            audioHandler.handleUrl(url);
        } else if (testUrl.startsWith("playvideo://")) {
            videoHandler.handleUrl(url);
        } else if (testUrl.startsWith("showmap://")) {
            mapHandler.handleUrl(url);
        } else {
            // Any other scheme, http included, falls through to linkHandler.
            linkHandler.handleUrl(url);
        }
        return true; // I handled this url
    }

}
