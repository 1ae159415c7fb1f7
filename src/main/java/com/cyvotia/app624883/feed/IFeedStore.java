/*
 * Contract for looking up feeds by URL, either synchronously or through a callback, and for
 * finding a single entry of a feed by that entry's URL.
 */
package com.cyvotia.app624883.feed;

import com.cyvotia.app624883.event.ICallback;
import com.cyvotia.app624883.feed.components.Entity;
import com.cyvotia.app624883.feed.components.Feed;

public interface IFeedStore {
	
	public Feed getFeed(String feedUrl);
	
	public Feed getFeedShallow(String feedUrl);
	public Entity getFeedEntry(String feedUrl, String entryUrl);
	public void getFeed(String url, ICallback<Feed> callback);
	
	public void cancelLast();
}
