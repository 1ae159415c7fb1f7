/*
 * Starts the app's subsystems, then either moves on at once or shows a splash screen while the
 * feed for the last history location, or for the home section, loads. Two paths race to end the
 * splash. When the load finishes, message 10001 is posted, and the handler holds the splash until
 * the minimum time has passed. A daemon SplashTimer polls until the maximum time passes or the
 * load completes, and on timeout it cancels the load. Both paths end in goToStart, whose flag lets
 * only the first caller open LoginActivity or MainActivity.
 */
package com.cyvotia.app624883.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app624883.R;
import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.config.Section;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.event.ICallback;
import com.cyvotia.app624883.feed.IFeedStore;
import com.cyvotia.app624883.feed.components.Feed;
import com.cyvotia.app624883.history.HistoryLocation;
import com.cyvotia.app624883.login.LoginActivity;
import com.cyvotia.app624883.systems.FeedSystem;
import com.cyvotia.app624883.systems.LogSystem;
import com.cyvotia.app624883.util.StringUtils;

public class SplashActivity extends BaseActivity {
	
	/**
	 * Set only in the splash branch; both the minimum and maximum splash times are measured from
	 * it.
	 */
	private long startTime;
	
	/**
	 * Set by the handler when the load finishes; the timer polls it to stop waiting and to skip
	 * cancelling.
	 */
	private boolean callbackComplete = false;
	private boolean wentToStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		callbackComplete = false;
		
		try{
			// Every subsystem is set up with this activity before the config, history and feed
			// systems are read below.
			SystemManager.getInstance().getLogSystem().onCreate(this);
			SystemManager.getInstance().getConfigSystem().onCreate(this);
			SystemManager.getInstance().getHistorySystem().onCreate(this);
			SystemManager.getInstance().getStorageSystem().onCreate(this);
			SystemManager.getInstance().getCacheSystem().onCreate(this);
			SystemManager.getInstance().getORMSystem().onCreate(this);
			SystemManager.getInstance().getFeedSystem().onCreate(this);
			
			LogSystem.getLogger().info("Splash Activity Starting");
			
			getWindow().setWindowAnimations(0);
			
			String splashUrl = SystemManager.getInstance().getConfigSystem().getAppConfig().getSplashUrl();
			
			// With no splash URL the splash is skipped entirely and no feed is loaded.
			if (StringUtils.isNull(splashUrl))
				goToStart();
			else {
				setContentView(R.layout.splash_screen);

				startTime = System.currentTimeMillis();
				
				// Falls back to 5000 ms when the property is unset.
				int maxTime = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("splash.max.ms", 5000);
				
				HistoryLocation location = SystemManager.getInstance().getHistorySystem().getLast();
				
				String url = null;
				if (location != null)
					url = location.url;
				else{
					Section homeSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
					url = homeSection.getUrl();
				}
				// The same callback object is handed to the timer so that a timeout can mark it
				// cancelled.
				CancelableLoadCallback callback = new CancelableLoadCallback();
				SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, callback);
				
				SplashTimer timer = new SplashTimer(maxTime, callback);
				// As a daemon thread, the timer does not keep the process alive.
				timer.setDaemon(true);
				timer.start();
			}
		}
		catch(Exception e){
			ErrorHandler.handleException(e);
			
			// Any failure during setup skips the splash rather than leaving it on screen.
			goToStart();
		}
		
	}
	
	private synchronized void goToStart() {
		// The timer and the load callback can both get here; only the first goes on.
		if (wentToStart)
			return;
		wentToStart = true;
		LogSystem.getLogger().info("Splash screen going to main...");
		// When the login flag is set, LoginActivity opens with the configured login URL as an
		// extra; otherwise MainActivity opens.
		boolean login = SystemManager.getInstance().getConfigSystem().getAppConfig().getLogin();
		
		if (login){
			//define UI extras
			String loginUrl = SystemManager.getInstance().getConfigSystem().getAppConfig().getLoginUrl();
			
			//open login activity
			Intent intentToPass = new Intent(SplashActivity.this, LoginActivity.class);
			intentToPass.putExtra("com.cyvotia.app624883.UiExtra.URL",  loginUrl);
			intentToPass.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);	
			startActivity(intentToPass);
			// Finishing removes the splash from the back stack, and overridePendingTransition(0,
			// 0) suppresses the transition animation.
			finish();    
			
			overridePendingTransition(0, 0);
		}
		else{
			Intent mainIntent = new Intent(this, MainActivity.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);	
			startActivity(mainIntent);
			finish();
			overridePendingTransition(0, 0);
		}
	}
	
	@Override
	protected void handleThreadMessage(Message msg) {
		switch(msg.what){
			// feed load callback completed
			case 10001:
			try {
				
				callbackComplete = true;
				// With the default 3000 ms and a load finishing 1200 ms after startTime, this
				// sleeps 1800 ms; a load slower than 3000 ms goes on at once.
				int minTime = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("splash.min.ms", 3000);
				
				long current = System.currentTimeMillis();
				long diff = current - startTime;
				
				if (diff < minTime){
					try {
						Thread.sleep(minTime - diff);
					} catch (InterruptedException e) {
					}
				}
			}
			catch (Exception e) {
				ErrorHandler.handleException(e);
			}
			finally{
				// Runs even if reading the config throws, so a finished load always leaves the
				// splash.
				goToStart();
			}
			break;
		}
		
	}
	
	private final class SplashTimer extends Thread{
		
		int maxTime;
		CancelableLoadCallback callback;
		
		public SplashTimer(int maxTime, CancelableLoadCallback callback){
			this.maxTime = maxTime;
			this.callback = callback;
		}
		
		@Override
		public void run() {
			
			long updated = System.currentTimeMillis();
			
			// Checks every 100 ms; with maxTime 5000 this loops roughly 50 times unless the load
			// completes first.
			while ((updated - startTime) < maxTime && callbackComplete == false){
				
				try {
					Thread.sleep(100);
					updated = System.currentTimeMillis();
				} catch (InterruptedException e) {
				}
			}
			
			// Only the timeout path cancels the pending load; a load that completed meanwhile is
			// left to the handler.
			if (callbackComplete == false){
				FeedSystem feedSystem = SystemManager.getInstance().getFeedSystem();
				
				if (feedSystem != null){
					IFeedStore feedStore = feedSystem.getFeedStore();
					
					if (feedStore != null){
						feedStore.cancelLast();
					}
				}
				
				// Stops a late onCompleteUI from posting 10001; if that message is already queued,
				// the wentToStart guard drops the second call.
				callback.cancelled = true;
				
				goToStart();
			}
		}
	}
	
	private class CancelableLoadCallback implements ICallback<Feed> {
		
		boolean cancelled = false;

		@Override
		public void onCompleteUI(Feed object, Integer result) {
			if (cancelled == false){
				getMessageHandler().sendEmptyMessage(10001);
			}
		}

		@Override
		public void onMessage(String message) {
			
		}

		@Override
		public void onError(Exception e, Integer result) {
			// No message is posted on error, so a failed load ends the splash only when the timer
			// reaches the maximum time.
			onMessage("Error");
			ErrorHandler.handleException(e);
		}

		/**
		 * Only onCompleteUI signals completion; this callback does nothing.
		 */
		@Override
		public void onCompleteImmediate(Feed object, Integer result) {

		}
	}
}
