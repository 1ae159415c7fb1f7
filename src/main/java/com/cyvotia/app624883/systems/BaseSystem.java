/*
 * Base for app systems that makes creation and destruction idempotent around the created flag, and
 * gives no-op defaults for the other lifecycle hooks.
 */
package com.cyvotia.app624883.systems;

import android.content.Context;

public abstract class BaseSystem implements IAppSystem {

	boolean created = false;
	
	protected abstract boolean doOnCreate(Context context) throws Exception;
	
	protected void doOnDestroy(Context context) throws Exception {
		
	}
	
	public boolean isAutoInit(){
		return true;
	}

	public final void onCreate(Context context) throws Exception 
	{
		if(!created)
		{
			// A false return or an exception leaves created false, so the next onCreate retries.
			created = this.doOnCreate(context);
		}
	}
	
	public void onStart(Context context) throws Exception 
	{
		
	}
	
	public void onStop(Context context) throws Exception 
	{
		
	}
	
	public void onPause(Context context) throws Exception 
	{
		
	}
	
	public void onResume(Context context) throws Exception 
	{
		
	}

	public final void onDestroy(Context context) throws Exception 
	{
		if(created)
		{
			// Cleared before doOnDestroy, so a failing teardown still allows the system to be
			// created again.
			this.created = false;
			doOnDestroy(context);
		}
	}
}
