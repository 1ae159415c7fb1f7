/*
 * Sends an empty message with code 10002 to the owning activity's message handler when an image
 * load completes; the UI-thread completion is empty and errors go to ErrorHandler.
 */
package com.cyvotia.app624883.album.callback;

import com.cyvotia.app624883.activity.BaseActivity;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.event.ICallback;
import com.cyvotia.app624883.image.cache.ImageCacheRef;

public class ImageLoadCallback implements ICallback<ImageCacheRef>
{
	private BaseActivity source;
	
	public ImageLoadCallback(BaseActivity source)
	{
		this.source = source;
	}

	/**
	 * The source is typed BaseActivity, so unlike AlbumLoadCallBack no type check comes before the
	 * send.
	 */
	@Override
	public void onCompleteImmediate(ImageCacheRef object, Integer result)
	{
		// image loaded
		source.getMessageHandler().sendEmptyMessage(10002);		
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
