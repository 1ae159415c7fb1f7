/*
 * Contract for resolving the directory where the app stores cached files.
 */
package com.cyvotia.app624883.storage;

import android.content.Context;

import java.io.File;

public interface IStorageManager {

	File getAppStoragePath(Context context);

}
