/*
 * Common base for the app's activities. It hides the title bar, passes onCreate, onPause, onResume
 * and onDestroy to SocializeUtils, and routes every message sent to its Handler into
 * handleThreadMessage, which subclasses override.
 */
package com.cyvotia.app624883.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.cyvotia.app624883.socialize.SocializeUtils;

public class BaseActivity extends Activity
{
	/**
	 * Built with the activity, so messages are handled on the constructing thread's looper.
	 */
	protected final Handler m_Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			handleThreadMessage(msg);
		}		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must run before any setContentView, so subclasses call super.onCreate first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SocializeUtils.onCreate(this, savedInstanceState);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		SocializeUtils.onPause(this);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		SocializeUtils.onResume(this);
	}
	
	@Override
	protected void onDestroy() 
	{
		SocializeUtils.onDestroy(this);
		super.onDestroy();
	}
	
	protected void handleThreadMessage(Message msg) 
	{		
				
	}
	
	public final Handler getMessageHandler()
	{
		return m_Handler;
	}



}
