/*
 * Holds a feed and a section title for IFeedRef; the section getter and setter use the title
 * field, and the feed can be set only through the protected setter.
 */
package com.cyvotia.app624883.orm;

import com.cyvotia.app624883.feed.IFeedRef;
import com.cyvotia.app624883.feed.components.Feed;

public class DBFeedRef implements IFeedRef {
	
    private Feed feed;
    private String title;

	@Override
	public Feed getFeed() {
		return feed;
	}

	@Override
	public String getSection() {
		return this.title;
	}
	
	@Override
	public final void setSection(String title) {
		this.title = title;
	}
	
	protected final void setFeed(Feed feed) {
		this.feed = feed;
	}

}
