/*
 * Reports whether external storage is mounted for reading and writing, checked fresh on each call.
 */
package com.cyvotia.app624883.util;

import android.os.Environment;

public final class StorageUtils {


	public static final boolean isExternalStorageAvailable () {

		boolean mExternalStorageWriteable=false;
		final String state = Environment.getExternalStorageState();

		// Read-only mounts and every other state give false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    mExternalStorageWriteable = true;
		}

		return mExternalStorageWriteable;

	}
}
