/*
 * Shows one album image full screen inside a social action bar, taking the image address, feed
 * address and caption from the launching intent's extras. onCreate builds the load handler around
 * the flipper, image and caption views, then asks the image cache for the address. Thread messages
 * with code 10002 are forwarded to that handler, and it is disposed when the activity is
 * destroyed.
 */
package com.cyvotia.app624883.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app624883.R;
import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.album.callback.ImageLoadCallback;
import com.cyvotia.app624883.album.handler.AlbumLoadMessageHandler;
import com.cyvotia.app624883.socialize.SocializeUtils;
import com.cyvotia.app624883.systems.LogSystem;

public class AlbumImageActivity extends BaseActivity
{
	private ImageLoadCallback callback;
	private AlbumLoadMessageHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The extras are read without a null check, so launching with no extras at all throws a
		// NullPointerException here.
		String url = getIntent().getExtras().getString("url");
		String feedUrl = getIntent().getExtras().getString("feed_url");
		String caption = getIntent().getExtras().getString("caption");
		
		
		SocializeUtils socialize = new SocializeUtils(); 
		// The returned view wraps the album layout in the action bar and becomes the content, so
		// the ids below are looked up inside it.
		View parent = socialize.insertActionBar(this, R.layout.album_image_view, feedUrl, url, caption);
		
		
		setContentView(parent);
		ViewFlipper flipper = (ViewFlipper)findViewById(R.id.album_content_flipper);
		ImageView imageView = (ImageView)findViewById(R.id.album_image);
		TextView captionView = (TextView)findViewById(R.id.album_caption);

		flipper.setDisplayedChild(0);

		if(handler != null)
		{
			LogSystem.getLogger().info("Disposing image");
			handler.dispose();
		}
		
		handler = new AlbumLoadMessageHandler(flipper, imageView, captionView, url, caption);
		callback = new ImageLoadCallback(AlbumImageActivity.this);
		
		// The cache request is made only after handler exists, because handleThreadMessage passes
		// messages straight to it.
		SystemManager.getInstance().getCacheSystem().getImageCache().get(url, callback);
	}

	@Override
	protected void handleThreadMessage(Message msg) 
	{
		if(msg.what == 10002)
		{
			handler.handleMessage(this, msg);
		}
	}



	@Override
	protected void onDestroy()
	{
		if(handler != null)
		{
			LogSystem.getLogger().info("Disposing image");
			handler.dispose();
		}
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = false;

		// When this activity is the root of its task, Back opens MainActivity and finishes instead
		// of leaving the app. Otherwise the key falls through to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(isTaskRoot())
			{
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();

				result = true;
			}				
		}

		if(!result)
		{
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	
}
