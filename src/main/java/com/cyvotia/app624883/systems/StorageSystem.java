/*
 * Picks an external storage manager for the device's API level on creation, keeping any existing
 * one, and drops it on destroy; getManager returns null outside that span.
 */
package com.cyvotia.app624883.systems;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app624883.storage.ExternalStorageManager;
import com.cyvotia.app624883.storage.ExternalStorageManagerAPI8;
import com.cyvotia.app624883.storage.IStorageManager;

public class StorageSystem extends BaseSystem {

	private IStorageManager manager;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		if (manager == null) {
			// SDK_INT above 7 means API 8 or newer.
			if (Build.VERSION.SDK_INT > 7) {
				manager = new ExternalStorageManagerAPI8();
			} else {
				manager = new ExternalStorageManager();
			}
		}

		return true;
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		this.manager = null;
	}
	
	public IStorageManager getManager() {
		return this.manager;
	}
}
