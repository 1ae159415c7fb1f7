/*
 * Runs one queued load as an AsyncTask. The cacheable's loadData runs in the background and its
 * result is stored as the cacheable's last result. The callback then gets that result twice: on
 * the background thread through onCompleteImmediate, and on the UI thread through onCompleteUI.
 */
package com.cyvotia.app624883.cache.async;

import android.os.AsyncTask;

import com.cyvotia.app624883.cache.Result;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.event.ICallback;

public class AsyncCacheableLoadTask <T extends IAsyncCacheable<K>, K extends Comparable<K>, C extends ICallback<T>> 
	   extends AsyncTask<CacheableLoadDataTask<T, C, K>, Integer, Integer>
{
	private CacheableLoadDataTask<T, C, K> ref;
	
	@Override
	protected Integer doInBackground(CacheableLoadDataTask<T, C, K>... params)
	{
		Integer result = null;
		
		try
		{
			// Only the first task is used; it is kept in a field so onPostExecute can reach the
			// callback.
			ref = params[0];
			
			result = ref.getCacheable().loadData(ref.getContext(), ref.getCallback());
			// Saved so the next AsyncTTLCache.get can judge from it whether to reuse or retry the
			// entry.
			ref.getCacheable().setLastResult(result);
			
			if (ref.getCallback() != null)
			{
				ref.getCallback().onCompleteImmediate(ref.getCacheable(), result);
			}
			
			return result;
		}
		catch (Exception e)
		{
			ErrorHandler.handleException(e);
		}
		
		// Reached only after a caught exception; if loadData itself threw, the stored last result
		// keeps its earlier value.
		return Result.RESULT_FAIL_UNKNOWN;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		if (ref != null && ref.getCallback() != null)
		{
			ref.getCallback().onCompleteUI(ref.getCacheable(), result);
		}
	}
}
