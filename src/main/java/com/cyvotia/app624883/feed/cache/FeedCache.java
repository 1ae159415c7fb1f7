/*
 * An asynchronous time-to-live cache of CacheFeedRef entries, keyed by feed URL, that also serves
 * as the feed store. Entries reach the provider through their cache back-reference, which every
 * put sets, so refs inserted here can load themselves. Lookups hand back the Feed inside an entry
 * rather than the entry itself, and init must be called to apply the TTL, byte limit and reap
 * cycle from configuration.
 */
package com.cyvotia.app624883.feed.cache;

import android.content.Context;

import com.cyvotia.app624883.cache.async.AsyncTTLCache;
import com.cyvotia.app624883.config.SystemConfig;
import com.cyvotia.app624883.event.ICallback;
import com.cyvotia.app624883.feed.IFeedStore;
import com.cyvotia.app624883.feed.components.Entity;
import com.cyvotia.app624883.feed.components.Feed;
import com.cyvotia.app624883.feed.provider.FeedCacheProvider;
import com.cyvotia.app624883.util.StorageUtils;

public class FeedCache extends AsyncTTLCache<String, CacheFeedRef> implements IFeedStore {
	/**
	 * Initial and maximum entry counts come from configuration, defaulting to 1 and 200.
	 */
	public FeedCache(Context context) {
		super(context, SystemConfig.getInstance().getIntProperty("feed.cache.initialCapacity", 1),
				SystemConfig.getInstance().getIntProperty("feed.cache.maxCapacity", 200));
	}

	private FeedCacheProvider feedProvider;
	
	public final FeedCacheProvider getFeedProvider() {
		return feedProvider;
	}

	public final void setFeedProvider(FeedCacheProvider feedProvider) {
		this.feedProvider = feedProvider;
	}
	
	/**
	 * Returns null both when no entry exists for the URL and when the entry has not loaded a feed.
	 */
	public Feed getFeed(String url) {
		CacheFeedRef ref = super.get(url);
		return (ref != null) ? ref.getFeed() : null;
	}
	
	public Feed getFeedShallow(String url) { return getFeed(url); }
	
	public Entity getFeedEntry(String feedUrl, String entryUrl) {
		Feed f = getFeed(feedUrl);
		return (f != null) ? f.findByUrl(entryUrl) : null;
	}
	
	/**
	 * Wraps the caller's callback so completions pass on the entry's Feed instead of the entry;
	 * messages and errors go through unchanged.
	 */
	public void getFeed(String url, final ICallback<Feed> callback) {
		super.get(url, new ICallback<CacheFeedRef>() {

			public void onMessage(String message) {
				callback.onMessage(message);				
			}

			public void onError(Exception e, Integer result) {
				callback.onError(e, result);				
			}

			public void onCompleteUI(CacheFeedRef object, Integer result) {
				callback.onCompleteUI(object.getFeed(), result);
			}

			public void onCompleteImmediate(CacheFeedRef object, Integer result) {
				callback.onCompleteImmediate(object.getFeed(), result);
			}
			
		});
	}
	
	public void init(Context context) {
		super.init(context);
		setDefaultTTL(SystemConfig.getInstance().getLongProperty("feed.cache.defaultTTL", -1L));
		// The byte limit key depends on whether external storage is available, though both keys
		// default to 5242880 bytes.
		if (StorageUtils.isExternalStorageAvailable())
			setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxSDCapacityBytes", 5242880L));
		else
			setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxCapacityBytes", 5242880L));
		setReapCycle(SystemConfig.getInstance().getLongProperty("feed.cache.reapCycle", -1L));
	}

	public boolean put(String strKey, CacheFeedRef object) {
		object.setCache(this);
		return super.put(strKey, object);
	}

	@Override
	public boolean put(String strKey, CacheFeedRef object, long ttl) {
		object.setCache(this);
		return super.put(strKey, object, ttl);
	}
	
	protected boolean ignoreLastResult(){
		return true;
	}

}
