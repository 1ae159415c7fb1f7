/*
 * Tracks a connection state that starts as CONNECTED and is set to AIRPLANE_MODE at creation when
 * airplane mode is on. Otherwise it changes only through setConnectionState.
 */
package com.cyvotia.app624883.systems;

import android.content.Context;

import com.cyvotia.app624883.util.ConnectionUtils;

public class ConnectionSystem extends BaseSystem 
{
	public static enum State {CONNECTED, AIRPLANE_MODE, DISCONNECTED};
	
	private State connectionState = State.CONNECTED;
	
	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception 
	{
		if (ConnectionUtils.isAirplaneModeOn(context))
		{
			connectionState = State.AIRPLANE_MODE;
		}
		else
		{
			// Network reachability is not checked here.
			connectionState = State.CONNECTED;
		}

		return true;
	}
	
	public final State getConnectionState()
	{
		return connectionState;
	}
	
	public final void setConnectionState(State state)
	{
		this.connectionState = state;
	}
	

}
