package com.cyvotia.app624883.systems;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationSystem extends BaseSystem {

	private LocationManager manager;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return true;
	}

	/**
	 * The newest last known location of the enabled providers, or null when there is none (or no
	 * permission to ask).
	 */
	public Location getLocation() {
		Location best = null;
		if (manager != null) {
			try {
				for (String provider : manager.getProviders(true)) {
					Location location = manager.getLastKnownLocation(provider);
					if (location != null && (best == null || location.getTime() > best.getTime())) {
						best = location;
					}
				}
			} catch (SecurityException e) {
				LogSystem.getLogger().warn("No permission to read the location", e);
			}
		}
		return best;
	}
}
