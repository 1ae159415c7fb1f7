/*
 * Returns the Context's internal cache directory, creating it when missing; a failed mkdirs is
 * only logged, and the path is still returned.
 */
package com.cyvotia.app624883.storage;

import android.content.Context;

import com.cyvotia.app624883.systems.LogSystem;

import java.io.File;

public class InternalCacheStorageManager implements IStorageManager {

    @Override
    public File getAppStoragePath(Context context){
        File path = context.getCacheDir();
        if (!path.exists() && !path.mkdirs()){
            LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
        }

        return path;
    }


}
