package com.cyvotia.app624883.cache.store;

import android.content.Context;

import java.util.Map;

/**
 * will allow persistance of cache objects to disk
 */
public interface IPersistable {
	
	/**
	 * must be able to deserialize the object to restore it from disk
	 * 
	 * @param context context
	 * @param properties of the object
	 */
	public void deserialize(Context context, Map<String, String> properties);
	
	/**
	 * must be able to serialize the object to store it to disk
	 * 
	 * @param context context
	 * @return serialized reprentation of the object
	 */
	public Map<String, String> serialize(Context context);
	
	/**
	 * opportunity to initialize the object properly before having deserialize
	 * called on it
	 * 
	 * @param context context
	 */
	public void init(Context context);

}
