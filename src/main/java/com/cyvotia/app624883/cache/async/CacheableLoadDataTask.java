/*
 * Carries a cacheable, its callback and a context from AsyncTTLCache through
 * CacheableLoadDataTaskQueue to AsyncCacheableLoadTask, which reads all three when it runs the
 * load.
 */
package com.cyvotia.app624883.cache.async;

import android.content.Context;

import com.cyvotia.app624883.event.ICallback;

public class CacheableLoadDataTask<T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable<K>>
{
	private C callback;
	private T cacheable;
	private Context context;

	public CacheableLoadDataTask(T cacheable, C callback, Context context)
	{
		this();
		this.callback = callback;
		this.cacheable = cacheable;
		this.context = context;
	}

	/**
	 * Leaves all three fields null; the setters must fill at least the cacheable before the task
	 * runs, since AsyncCacheableLoadTask calls it without a null check.
	 */
	public CacheableLoadDataTask()
	{

	}

	public C getCallback()
	{
		return callback;
	}

	public void setCallback(C callback)
	{
		this.callback = callback;
	}

	public T getCacheable()
	{
		return cacheable;
	}

	public void setCacheable(T cacheable)
	{
		this.cacheable = cacheable;
	}

	public Context getContext()
	{
		return context;
	}

	public void setContext(Context ctx)
	{
		this.context = ctx;
	}

}
