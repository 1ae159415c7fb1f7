/*
 * Sets up feed loading: a size-capped downloader pair, a FeedUrlProvider that pairs a feed reader
 * with that downloader, and a database-backed feed store that setFeedStore can replace.
 * doOnDestroy tears down only the downloader.
 */
package com.cyvotia.app624883.systems;

import android.content.Context;

import com.cyvotia.app624883.config.SystemConfig;
import com.cyvotia.app624883.feed.IFeedStore;
import com.cyvotia.app624883.feed.provider.FeedUrlProvider;
import com.cyvotia.app624883.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app624883.net.FallbackDownloader;
import com.cyvotia.app624883.net.HttpClientDownloader;
import com.cyvotia.app624883.net.IDownloader;
import com.cyvotia.app624883.net.URLDownloader;
import com.cyvotia.app624883.orm.DBFeedStore;

public class FeedSystem extends BaseSystem {
	
	private IFeedStore feedStore;
	private IDownloader feedDownloader;
	private FeedUrlProvider provider;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
            HttpClientDownloader feedHttpDownloader = new HttpClientDownloader(context);
            URLDownloader feedUrlDownloader = new URLDownloader(context);
            feedHttpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance().getLongProperty("feed.provider.maxDataSizeBytes", 5242880)); // 5mb default buffer
            // Both downloaders share the cap from feed.provider.maxDataSizeBytes, 5242880 bytes
            // when unset.
            feedUrlDownloader.setMaxDataSizeBytes(feedHttpDownloader.getMaxDataSizeBytes());
            this.feedDownloader = new FallbackDownloader(
                    feedHttpDownloader,
                    feedUrlDownloader);
	    // Initialized before being handed to the provider.
	    feedDownloader.init(context);
	    
		provider = new FeedUrlProvider(new CyvoTiaFeedReader(), feedDownloader);
		
		feedStore = new DBFeedStore(context);
		
		return true;
	}
	@SuppressWarnings("unchecked")
	public <S extends IFeedStore> S getFeedStore() {
		return (S) feedStore;
	}
	/**
	 * Replaces the store returned by getFeedStore; no type check is made.
	 */
	public void setFeedStore(IFeedStore store) {
		this.feedStore = store;
	}
	public final IDownloader getFeedDownloader()
	{
		return feedDownloader;
	}
	public final FeedUrlProvider getProvider()
	{
		return provider;
	}
	@Override
	protected void doOnDestroy(Context context) throws Exception {
		if(feedDownloader != null) feedDownloader.destroy(context);
		super.doOnDestroy(context);
	}

}
