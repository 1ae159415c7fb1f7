/*
 * Base for feed providers built on UrlDataProvider: loadFromStream parses a stream with the
 * FeedReader, passing the providable's URL, and stores the Feed in a result made by createResult.
 */
package com.cyvotia.app624883.feed.provider;

import android.content.Context;

import com.cyvotia.app624883.cache.Result;
import com.cyvotia.app624883.feed.FeedReader;
import com.cyvotia.app624883.feed.components.Feed;
import com.cyvotia.app624883.net.IDownloader;
import com.cyvotia.app624883.provider.IProvidable;
import com.cyvotia.app624883.provider.UrlDataProvider;

import java.io.InputStream;

public abstract class FeedProvider<P extends IProvidable> extends UrlDataProvider<Feed, P, FeedProviderResult>
{
	private FeedReader reader;
	
	public FeedProvider(FeedReader reader, IDownloader downloader)
	{
		super(downloader);
		this.reader = reader;
	}

	@Override
	public void loadFromStream(Context context, FeedProviderResult result, P providable, InputStream inputStream) throws Exception
	{
		// Success is set only after read returns; if the reader throws, the exception propagates
		// and this method leaves the result's status untouched.
		Feed feed = reader.read(providable.getUrl(), inputStream);
		result.setData(feed);
		result.setResult(Result.RESULT_SUCCESS);
	}
	
	@Override
	public FeedProviderResult createResult()
	{
		return new FeedProviderResult();
	}

	public FeedReader getReader()
	{
		return reader;
	}
}
