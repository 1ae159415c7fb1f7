package com.cyvotia.app624883.cache.async;

import android.content.Context;

import com.cyvotia.app624883.cache.ICacheable;
import com.cyvotia.app624883.event.ICallback;

/**
 * The contract for Cacheable objects that require asynchronous operation.
 * 
 * @param <K> the key type of the Cacheable 
 */
public interface IAsyncCacheable <K extends Comparable<K>> extends ICacheable<K>
{
	/**
	 * Determine whether or not the cacheable's data is already loaded and in memory.
	 * 
	 * @param ctx the application context
	 * @return true if the data has been loaded or is in memory, false otherwise
	 */
	public boolean isDataLoaded(Context ctx);
	
	/**
	 * Returns a Result code, which the loader stores via setLastResult.
	 */
	public <T> int loadData(Context context, ICallback<T> callback);
	
	public int getLastResult();
	
	public void setLastResult(int result);
	
	/**
	 * Called before each queued load and compared with the cache's maxAttempts.
	 */
	public void incrementAttempts();
	
	public int getAttempts();
}
