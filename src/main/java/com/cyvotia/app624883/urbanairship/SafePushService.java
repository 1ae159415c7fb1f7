/*
 * Push service that initializes the app's config system and reads the Urban Airship key from it.
 * It starts the parent service only when the key is non-empty. Exceptions from config setup and
 * from the parent's start and destroy are logged and not rethrown.
 */
package com.cyvotia.app624883.urbanairship;

import android.content.Intent;
import android.util.Log;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.config.AppConfig;
import com.cyvotia.app624883.util.StringUtils;
import com.urbanairship.push.PushService;

@Deprecated
public class SafePushService extends PushService {

	@Override
	public void onStart(Intent intent, int startId) {

		String producationKey = null;
		String developmentKey = null;
		try {
			// The config system is created with this service before reading config, which may run
			// before any activity has set it up.
			SystemManager.getInstance().getConfigSystem().onCreate(this);

			final AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();

			producationKey = config.getUrbanAirshipKey();
			developmentKey = config.getUrbanAirshipKey();
		} catch (Exception e) {
			Log.w("CyvoTia", "Failed to start UrbanAirship Service", e);
		}

		// If reading config threw, both keys remain null and the parent service is not started.
		if (StringUtils.isEmpty(producationKey) || StringUtils.isEmpty(developmentKey)) {
			Log.w("CyvoTia", "Skipping UrbanAirship Service start");
		} else {
			try {
				super.onStart(intent, startId);
			} catch (Exception ignore) {
				Log.w("CyvoTia", "Failed to start UrbanAirship Service", ignore);
			}
		}
	}

	@Override
	public void onDestroy() {
		try {
			// A failing parent shutdown is logged so the service still finishes destroying.
			super.onDestroy();
		} catch (Exception ignore) {
			Log.w("CyvoTia", "Failed to destroy UrbanAirship Service", ignore);
		}
	}

}
