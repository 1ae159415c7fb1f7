package com.cyvotia.app624883.cache;

/**
 * A contract for implementing classes capable of creating ICacheable entities based on a particular key.
 * 
 * @param <K> the key type
 * @param <E> the entity type
 */
public interface ICacheableFactory<K extends Comparable<K>, E extends ICacheable<K>>
{
	/**
	 * Create this entity based on a particular key.
	 * 
	 * @param key the key of the cacheable
	 * @return the cacheable instance
	 */
	public E create(K key);
	
}
