package com.cyvotia.app624883.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.systems.ConnectionSystem;
import com.cyvotia.app624883.systems.LogSystem;
import com.cyvotia.app624883.util.ConnectionUtils;

/**
 * Be careful this method cannot hold the main thread for very long.  No network connections should be made here.
 */
public class ConnectivityReceiver extends BroadcastReceiver 
{
    public void onReceive( Context context, Intent intent ) 
    {
    	ConnectionSystem connectionSystem = SystemManager.getInstance().getConnectionSystem();
    	// The state comes from airplane mode first, then from whether a network is connected,
    	// whatever the intent holds.
    	boolean airplaneOn = ConnectionUtils.isAirplaneModeOn(context);
		if(airplaneOn) {
			LogSystem.getLogger().info("Airplane mode on");
			connectionSystem.setConnectionState(ConnectionSystem.State.AIRPLANE_MODE);
		}
		else if(!ConnectionUtils.isNetworkAvailable(context)) {
			connectionSystem.setConnectionState(ConnectionSystem.State.DISCONNECTED);
		}
		else {
			connectionSystem.setConnectionState(ConnectionSystem.State.CONNECTED);
		}
    }
}
