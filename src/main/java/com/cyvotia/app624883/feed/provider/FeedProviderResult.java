/*
 * Holds the Feed a feed provider parsed; getData returns null until setData is called.
 */
package com.cyvotia.app624883.feed.provider;

import com.cyvotia.app624883.feed.components.Feed;
import com.cyvotia.app624883.provider.ProviderResult;

public class FeedProviderResult extends ProviderResult<Feed>
{
	private Feed feed;

	@Override
	public Feed getData()
	{
		return feed;
	}

	public void setData(Feed feed)
	{
		this.feed = feed;
	}
}
