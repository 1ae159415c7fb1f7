package com.cyvotia.app624883.cache.store;

import android.content.Context;

import com.cyvotia.app624883.cache.ICacheable;
import com.cyvotia.app624883.cache.TTLCache;

/**
 * Will store resources behind cache to disk
 * 
 * @param <K> Key
 * @param <E> Entity
 * @param <C> Cache
 */
public interface ICacheStore<K extends Comparable<K>, E extends ICacheable<K>, C extends TTLCache<K, E>>{
	/**
	 * Saves the cache resources to the store 
	 * @param context the android context
     * @param cache the cache
	 * @throws Exception if something goes awry
	 */
	public void save(Context context, C cache) throws Exception;

	/**
	 * loads saved resources onto the cache
	 * 
	 * @param context context
     * @param cache the cache
	 * @throws Exception if something goes awry
	 */
	public void restore(Context context, C cache) throws Exception;
}
