/*
 * Contract for an object that holds a feed and a section label.
 */
package com.cyvotia.app624883.feed;

import com.cyvotia.app624883.feed.components.Feed;

public interface IFeedRef {
	public String getSection();
	public void setSection(String section);
	public Feed getFeed();
}
