package com.cyvotia.app624883.cache;

import android.content.Context;

/**
 * The Interface that is implemented by all cacheable objects.
 * 
 * @param <K> the key type to be cached.  Keys must be Comparable
 */
public interface ICacheable<K extends Comparable<K>>
{
	/**
	 * Run the Get function on this item.  When the item is retrieved from the cache
	 * the first action performed on it is that it gets its onGet function called.  This
	 * makes sure there is still reason for is to continue on the cache or in the event to 
	 * load off of disk, or to continue at all.  If the onGet of a Cacheable returns false,
	 * this means the item should choose this point to die.
	 * 
	 * @param context the application context
	 * @return true if successful, false if the cached object is estopped or dead.
	 */
	public boolean onGet(Context context);
	
	/**
	 * Called when an item is placed in the cache.
	 * 
	 * @param context the application context
	 * @param key the key under which the object was placed in the cache.
	 * @return true if successful, false otherwise
	 */
	public boolean onPut(Context context, K key);
	
	/**
	 * Called when an item is removed from the cache.
	 * 
	 * @param context the application context
	 * @param force if this is true the object's contract states that is MUST free all resources, unless there is a special
	 *        reason not to do so.  It is up to the implementer to determine if the force should apply at All.  (so, if the 
	 *        cached object uses native resources that are expensive to retrieve, should it toss them if the force flag is
	 *        true?)
	 * @return true if successful. false otherwise
	 */
	public boolean onRemove(Context context, boolean force);
	
	/**
	 * Get the approximate size in bytes that this item occupies in memory.
	 * 
	 * @param context the application context
	 * @return the estimated size of the item in bytes.
	 */
	public long getSizeInBytes(Context context);
	
	/**
	 * Get the key of this object.  This is useful for 1) sorting and 2) removing items by value.
	 * 
	 * @return the object's key.
	 */
	public K     getKey();
}
