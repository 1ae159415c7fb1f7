/*
 * Signals an activity that an album load has completed by sending an empty message with code 10005
 * to its message handler; only the immediate completion does anything, and errors go to
 * ErrorHandler.
 */
package com.cyvotia.app624883.album.callback;

import android.content.Context;

import com.cyvotia.app624883.activity.BaseActivity;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.event.ICallback;
import com.cyvotia.app624883.image.cache.ImageCacheRef;

public class AlbumLoadCallBack  implements ICallback<ImageCacheRef>
{
	private Context source;
	
	public AlbumLoadCallBack(Context source)
	{
		this.source = source;
	}
	
	@Override
	public void onCompleteImmediate(ImageCacheRef object, Integer result) {
		// A context that is not a BaseActivity has no message handler here, so the completion is
		// dropped without any report.
		if (source instanceof BaseActivity)
		{
			BaseActivity activity = (BaseActivity) source;			
			// album data loaded
			activity.getMessageHandler().sendEmptyMessage(10005);
		}
	}

	@Override
	public void onCompleteUI(ImageCacheRef object, Integer result)
	{		
	
	}

	@Override
	public final void onMessage(String message)
	{
		
	}

	@Override
	public void onError(Exception e, Integer message)
	{
		this.onMessage("Error");
		ErrorHandler.handleException(e);
	}

}
