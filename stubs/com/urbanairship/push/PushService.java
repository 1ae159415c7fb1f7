// Stand-in for the UrbanAirship push service: a service that logs its start and registers nowhere.
package com.urbanairship.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PushService extends Service {
	protected boolean started;

	@Override
	public void onStart(Intent intent, int startId) {
		started = true;
		Log.i("PushService", "push service started");
	}

	@Override
	public void onDestroy() {
		started = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
