/*
 * Creates blank cache entries for a URL key, already tied to the given FeedCache so they can load
 * through its provider.
 */
package com.cyvotia.app624883.feed.cache;

import com.cyvotia.app624883.cache.ICacheableFactory;

public class FeedCacheRefFactory implements ICacheableFactory<String, CacheFeedRef> {
	private FeedCache feedCache;
	
	public FeedCacheRefFactory(FeedCache feedCache) {
		this.feedCache = feedCache;
	}

	public CacheFeedRef create(String key) {
		CacheFeedRef ref = new CacheFeedRef();
		ref.setUrl(key);
		ref.setCache(feedCache);
		return ref;
	}

}
