/*
 * Shows one feed entry in a WebView. onCreate reads the feed url, entry url and caption from the
 * intent extras, wraps the layout in the social action bar and looks up the entry in the feed
 * store; when the entry is missing, a short not-found page is shown instead. Otherwise link taps
 * go through a WebViewMediaLinkInterceptor to four handlers: audio starts an AudioServiceClient
 * for the entry's audio, video and map open their own activities, and any other link goes to
 * WebUtils. audioClient is the state that the audio handler and onDestroy share.
 */
package com.cyvotia.app624883.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app624883.R;
import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.feed.FeedFormatter;
import com.cyvotia.app624883.feed.components.Entity;
import com.cyvotia.app624883.media.audio.AudioServiceClient;
import com.cyvotia.app624883.socialize.SocializeUtils;
import com.cyvotia.app624883.util.WebViewFixer;
import com.cyvotia.app624883.web.WebUtils;
import com.cyvotia.app624883.web.WebViewMediaLinkInterceptor;
import com.cyvotia.app624883.web.WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler;

/**
 * The entry page: the entry (extras url = feed url, entry_url, caption) formatted by
 * FeedFormatter, with its media buttons and live links.
 */
public class WebViewActivity extends BaseActivity
{
	/**
	 * The client bound by the latest audio tap; it is null until the first one.
	 */
	private AudioServiceClient audioClient;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final String url = getIntent().getExtras().getString("url");
		final String entryUrl = getIntent().getExtras().getString("entry_url");
		final String caption = getIntent().getExtras().getString("caption");

		View parent = new SocializeUtils().insertActionBar(this, R.layout.webview_activity, url, entryUrl, caption);
		setContentView(parent);

		// Looked up only after setContentView, because the view lives in the layout inflated by
		// insertActionBar.
		WebView webView = (WebView) findViewById(R.id.entry_webview);
		WebViewFixer.fix(webView);

		final Entity entry = SystemManager.getInstance().getFeedSystem().getFeedStore().getFeedEntry(url, entryUrl);
		if (entry == null)
		{
			// This page gets no link interceptor, since there is no entry to take media from.
			webView.loadDataWithBaseURL(null, "<p>" + getString(R.string.entry_not_found) + "</p>", "text/html", "utf-8", null);
			return;
		}

		MediaLinkInterceptorHandler audio = new MediaLinkInterceptorHandler()
		{
			public void handleUrl(String link)
			{
				// A second tap unbinds the earlier client before making a new one, so at most one
				// stays bound from this activity.
				if (audioClient != null)
				{
					audioClient.unbind();
				}
				audioClient = new AudioServiceClient();
				// The tapped link is not used: the audio, video and map handlers all take their
				// target from the entry itself.
				audioClient.init(WebViewActivity.this, entry.getPlayableAudioUrl(), caption, url, entryUrl, null);
			}
		};
		MediaLinkInterceptorHandler video = new MediaLinkInterceptorHandler()
		{
			public void handleUrl(String link)
			{
				Intent intent = new Intent(WebViewActivity.this, VideoViewActivityNew.class);
				intent.putExtra("url", entry.getPlayableVideoUrl());
				startActivity(intent);
			}
		};
		MediaLinkInterceptorHandler map = new MediaLinkInterceptorHandler()
		{
			public void handleUrl(String link)
			{
				Intent intent = new Intent(WebViewActivity.this, MapViewActivity.class);
				intent.putExtra("lat", entry.getGeoPointLat());
				intent.putExtra("long", entry.getGeoPointLong());
				intent.putExtra("caption", caption);
				startActivity(intent);
			}
		};
		MediaLinkInterceptorHandler other = new MediaLinkInterceptorHandler()
		{
			public void handleUrl(String link)
			{
				new WebUtils().goToLink(WebViewActivity.this, link);
			}
		};

		webView.setWebViewClient(new WebViewMediaLinkInterceptor(audio, video, map, other));
		// The entry's link is the base URL, so relative links and images in the formatted HTML
		// resolve against it.
		webView.loadDataWithBaseURL(entry.getLink(), new FeedFormatter().format(this, entry), "text/html", "utf-8", null);
	}

	@Override
	protected void onDestroy()
	{
		// the track goes on playing in the service
		if (audioClient != null)
		{
			audioClient.unbind();
		}
		super.onDestroy();
	}
}
