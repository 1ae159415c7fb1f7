package com.cyvotia.app624883.cache.event;

import com.cyvotia.app624883.cache.ICacheable;

/**
 * listener for cache resource events
 * 
 * @param <K>
 *            key
 * @param <E>
 *            Entity
 */
public interface ICacheEventListener<K extends Comparable<K>, E extends ICacheable<K>> {

	/**
	 * during a put event on the resource
	 * 
	 * @param resource executed on
	 */
	public void onPut(E resource);

    /**
     * fired when the reaping thread is going to run
     */
    public void onReapStart();

    /**
     * fired when the reaping thread is complete
     * @param count amount expired resources found
     */
    public void onReapEnd(int count);

	/**
	 * during a get event on the resource
	 * 
	 * @param resource executed on
	 */
	public void onGet(E resource);

}
