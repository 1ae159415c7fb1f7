/*
 * Converts dip sizes to pixels using the device display density, truncating the result.
 */
package com.cyvotia.app624883.util;

import com.cyvotia.app624883.SystemManager;

public class DisplayUtils {

	public static  int getDIP(int size) {
		// Zero skips the density lookup.
		if (size == 0)
			return size;
		else return (int) (size * SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density);
	}
}
