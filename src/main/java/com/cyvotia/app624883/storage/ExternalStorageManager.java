/*
 * Resolves an app cache directory on external storage under Android/data/<package>/cache/,
 * creating it if absent. It falls back to the internal cache directory from
 * InternalCacheStorageManager when external storage is unavailable or the directory cannot be
 * made.
 */
package com.cyvotia.app624883.storage;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app624883.systems.LogSystem;
import com.cyvotia.app624883.util.StorageUtils;

import java.io.File;

public class ExternalStorageManager extends InternalCacheStorageManager {

    /**
     * Resolved once and reused, and it also holds a fallback result, so external storage is not
     * checked again on later calls.
     */
    protected File path = null;

    @Override
    public File getAppStoragePath(Context context){
        if (path == null)
        {
            if (StorageUtils.isExternalStorageAvailable()) {
                path = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/Android/data/"
                        + context.getPackageName() + "/cache/");
                if (!path.exists() && !path.mkdirs()){
                    LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");

                    //fallback to internal
                    path = super.getAppStoragePath(context);
                }

            }
            else
            {
               //fallback to internal
               path = super.getAppStoragePath(context);
            }

        }
        return path;
    }

}
