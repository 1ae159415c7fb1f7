/*
 * Loading screen that fetches the feed named by the url extra, then opens WebViewActivity with all
 * of its own extras copied over. SystemManager and its ORM system are set up first, because the
 * feed store is reached through them. Navigation happens only in onCompleteUI, with transitions
 * turned off. Load errors and setup failures go to ErrorHandler.
 */
package com.cyvotia.app624883.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app624883.R;
import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.event.ICallback;
import com.cyvotia.app624883.feed.components.Feed;
import com.cyvotia.app624883.media.audio.AudioServiceClient;

public class FeedLaunchActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			setContentView(R.layout.loading_screen);
			getWindow().setWindowAnimations(0);
			
			SystemManager.getInstance().onCreate(this);
			SystemManager.getInstance().getORMSystem().onCreate(this);
			
			final Intent intent = new Intent(this, WebViewActivity.class);
			
			intent.putExtras(this.getIntent().getExtras());
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			
			final String entryUrlFromId = this.getIntent().getExtras().getString("id");
			String entryUrl = this.getIntent().getExtras().getString("entry_url");
			
			// An id extra is used as entry_url only when none was given. For example, id=42 with
			// no entry_url yields entry_url=42, while an explicit entry_url wins.
			if(entryUrl == null && entryUrlFromId != null)
			{
				intent.putExtra("entry_url", entryUrlFromId);
			}
			
			String url = this.getIntent().getExtras().getString("url");
		
			SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, new ICallback<Feed>()
			{
	
				public void onCompleteImmediate(Feed feed, Integer resultCode)
				{
				}
	
				public void onCompleteUI(Feed feed, Integer resultCode)
				{
					FeedLaunchActivity.this.startActivity(intent);
					// Finishing takes the loading screen off the back stack, and
					// overridePendingTransition(0, 0) after it turns off the closing animation.
					FeedLaunchActivity.this.finish();
					overridePendingTransition(0, 0);
					
				}
	
				public void onError(Exception ex, Integer resultCode)
				{
					onMessage("Error");
		       		 ErrorHandler.handleException(ex);	
				}
	
				public void onMessage(String msg)
				{
				}
			});
		}
        catch(Exception ex)
        {
       		 // After a setup failure, an audio service client is bound, released and unbound. Its
       		 // own errors are caught separately, so none escapes onCreate.
       		 ErrorHandler.handleException(ex);
       		 try
       		 {
       			 AudioServiceClient asc = new AudioServiceClient();
       			 asc.doBindService();
       			 asc.release();
       			 asc.doUnbindService();
       		 }
       		 catch(Exception ex2)
       		 {
       			 ErrorHandler.handleException(ex2);
       		 }
        }
	}
	
	

}
