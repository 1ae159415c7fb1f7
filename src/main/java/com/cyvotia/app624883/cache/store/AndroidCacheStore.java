package com.cyvotia.app624883.cache.store;

import android.content.Context;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.cache.ICacheable;
import com.cyvotia.app624883.cache.TTLCache;

import java.io.File;

/**
 * to handle things in an android way for memory cache persistence, etc.
 * 
 * <p/>
 * 
 * extends DiskCacheStore
 *
 * @param <K> Key
 * @param <T> entity
 * @param <C> Cache
 */
public class AndroidCacheStore<K extends Comparable<K>, T extends IPersistable & ICacheable<K>, C extends TTLCache<K, T>> extends DiskCacheStore<K, T, C> {

	/**
	 * android cache store
	 * 
	 * @param filename name of cache
	 */
	public AndroidCacheStore(final String filename) {
		
		super(filename);
		
	}

	
	/* (non-Javadoc)
	 * @see com.cyvotia.app624883.cache.store.DiskCacheStore#getStorePath(android.content.Context)
	 */
	public File getStorePath(Context context) {
		
		
		// Same directory as the entity files from AndroidCachePersistable, so the store filename
		// must not match any entity file name.
		return SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context);
		
	}

}
