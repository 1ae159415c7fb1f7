/*
 * Adds asynchronous loading on top of TTLCache. get looks an entry up and either reports at once
 * or hands the entry to a single background queue that loads it and calls back. init creates and
 * starts that queue and destroy stops it, so init must run before any get that needs a load. A
 * failed entry is retried until its attempt count passes maxAttempts.
 */
package com.cyvotia.app624883.cache.async;

import android.content.Context;

import com.cyvotia.app624883.cache.Result;
import com.cyvotia.app624883.cache.TTLCache;
import com.cyvotia.app624883.event.ICallback;
import com.cyvotia.app624883.systems.LogSystem;

public class AsyncTTLCache<K extends Comparable<K>, E extends IAsyncCacheable<K>> extends TTLCache<K,E>
{
	/**
	 * Zero or less disables the limit, because giveUp requires maxAttempts > 0.
	 */
	private int maxAttempts = 5;
	
	private CacheableLoadDataTaskQueue<E, ICallback<E>, K> queue;
	
	public AsyncTTLCache(Context ctx, int capacity, int maxCapacity)
	{
		super(ctx, capacity, maxCapacity);
	}
	
	public AsyncTTLCache(Context ctx, int capacity)
	{
		super(ctx, capacity);
	}
	
	public AsyncTTLCache(Context ctx)
	{
		super(ctx);
	}

	@Override
	public void destroy(Context ctx)
	{
		super.destroy(ctx);
		
		if (queue != null) queue.stop();
	}
	
	@Override
	public void init(Context ctx)
	{
		super.init(ctx);
		
		queue = new CacheableLoadDataTaskQueue<E, ICallback<E>, K>();
		queue.start();
	}

	public final void cancelLast()
	{
		if (queue != null) queue.cancelLast();
	}
	
	public void get(K key, ICallback<E> callback)
	{
		E object = super.get(key);
		boolean okGoTime = false;
	
		int lastResult = Result.RESULT_FAIL;
		
		if (object != null)
		{
			lastResult = object.getLastResult();
			
			if (ignoreLastResult())
			{
				okGoTime = true;
			}
			else 
			{
				// need to check if the lastResult was successful 
				okGoTime = (object.getLastResult() & Result.MASK) == Result.SUCCESS;
				
				if (!okGoTime) 
				{
					// it failed, but maybe we would be OK with try try again.
					boolean giveUp = (maxAttempts > 0 && object.getAttempts() > maxAttempts);
					okGoTime = !giveUp;
					
					if (giveUp)
					{
						LogSystem.getLogger().info("Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");
					}
				}
			}
			
			if (okGoTime)
			{
				// Loaded data is reported at once with RESULT_SUCCESS_CACHE, with both callback
				// phases on the calling thread; the callback must be non-null here and on the two
				// direct paths below.
				if (object.isDataLoaded(context)) 
				{
					callback.onCompleteImmediate(object, Result.RESULT_SUCCESS_CACHE);
					callback.onCompleteUI(object, Result.RESULT_SUCCESS_CACHE);
				}
				else 
				{
					// Counted before queuing, so a load that never finishes still uses up an
					// attempt.
					object.incrementAttempts();
					
					// The runner sets dead when its loop ends; start brings up a new runner, which
					// enqueue needs because it locks on the runner.
					if (queue.isDead())
					{
						LogSystem.getLogger().error("CacheableLoadDataTaskQueue is dead!  Restarting");
						queue.start();
					}
					
					queue.enqueue(new CacheableLoadDataTask<E, ICallback<E>, K>(object, callback, context));
				}
			}
			else
			{
				callback.onCompleteImmediate(object, lastResult);
				callback.onCompleteUI(object, lastResult);
			}
		}
		else
		{
			callback.onCompleteImmediate(null, Result.RESULT_FAIL_NOT_FOUND);
			callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
		}
	}
	
	/**
	 * Should the last result of the cacheable object be ignored?
	 * @return whether or not the last result should be ignored.
	 */
	protected boolean ignoreLastResult() { return false; }
	
	public final int getMaxAttempts() {
		return maxAttempts;
	}

	public final void setMaxAttempts(int maxAttempts) {
		this.maxAttempts = maxAttempts;
	}
}
