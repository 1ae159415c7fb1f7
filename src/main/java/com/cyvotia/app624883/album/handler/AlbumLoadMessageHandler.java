/*
 * Handles the image-loaded message for a single url. It looks the url up in the image cache and,
 * when a live bitmap is there, shows the image and its caption; otherwise it logs an error.
 * Flipper child 1 holds the image view and child 2 the error view, and dispose recycles the last
 * bitmap fetched.
 */
package com.cyvotia.app624883.album.handler;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.activity.BaseActivity;
import com.cyvotia.app624883.image.cache.ImageCacheRef;
import com.cyvotia.app624883.message.IMessageHandler;
import com.cyvotia.app624883.systems.LogSystem;
import com.cyvotia.app624883.ui.SafeBitmapDrawable;

public class AlbumLoadMessageHandler implements IMessageHandler
{
	private final static int VIEW_IMAGE = 1;
	private final static int VIEW_ERROR = 2;
	
	/**
	 * Static, so it holds the drawable from the latest handleMessage of any instance, and dispose
	 * on any instance recycles that one.
	 */
	private static SafeBitmapDrawable image;
	
	private ViewFlipper flipper;
	private ImageView imageView;
	private TextView captionView;
	private String url;
	private String caption;
	
	public AlbumLoadMessageHandler(ViewFlipper flipper, ImageView imageView, TextView captionView, String url, String caption)
	{
		this.flipper = flipper;
		this.imageView = imageView;
		this.captionView = captionView;
		this.url = url;
		this.caption = caption;
	}
	
	@Override
	public void handleMessage(BaseActivity activity, Message message)
	{
		int destination = VIEW_IMAGE;
		LogSystem.getLogger().info("Image [" + url + "] loaded");
		ImageCacheRef imageCacheRef = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
		
		// With no cache entry there is no image for this url, and the error view shows.
		if (imageCacheRef != null)
		{
			image = imageCacheRef.getImage(activity);	
		}
		else
		{
			image = null;
		}
	
		// A bitmap already recycled, for example by dispose, must not be set on the view, so it is
		// treated the same as a missing image.
		if (image != null && !image.isRecycled())
		{
			imageView.setImageDrawable(image);
			if (captionView != null) captionView.setText(caption);
		}
		else
		{
			LogSystem.getLogger().error("No valid reference for image [" + url + "]");
			destination = VIEW_ERROR;
		}
		
		flipper.setDisplayedChild(destination);
	}
	
	public void dispose()
	{		
		if (image != null) 
		{
			image.getBitmap().recycle();
			System.gc();
		}
	}

}
