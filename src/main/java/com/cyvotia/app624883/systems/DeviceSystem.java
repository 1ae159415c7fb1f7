/*
 * Captures the default display's metrics and the app Resources once, at creation, for other code
 * to read; both getters return null before doOnCreate.
 */
package com.cyvotia.app624883.systems;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceSystem extends BaseSystem {
	
	private DisplayMetrics displayMetrics;
	private Resources resources;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		
		displayMetrics  = new DisplayMetrics();
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		// Fills the metrics in place; this class does not refresh them later.
		display.getMetrics(displayMetrics);
		resources = context.getResources();
		
		return true;
	}

	public final DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	public final Resources getResources() {
		return resources;
	}

}
