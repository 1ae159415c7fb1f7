/*
 * Variant of ExternalStorageManager that asks the Context for its external cache directory instead
 * of building the path by hand, sharing the parent's cached path field.
 */
package com.cyvotia.app624883.storage;

import android.content.Context;

import com.cyvotia.app624883.systems.LogSystem;
import com.cyvotia.app624883.util.StorageUtils;

import java.io.File;

public class ExternalStorageManagerAPI8 extends ExternalStorageManager {

    @Override
    public File getAppStoragePath(Context context){
        // Every fallback below calls super with path still null, so ExternalStorageManager tries
        // its Android/data path before the internal cache.
        if (path == null)
        {
            if (StorageUtils.isExternalStorageAvailable()) {
                // Null here when the platform gives no external cache directory; an existing
                // directory is returned as is, without mkdirs.
                path = context.getExternalCacheDir();
                if (path != null && !path.exists())
                {
                    if (path.mkdirs() == false)
                    {
                        LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");

                        //fallback to internal; cleared first, or the parent returns it as found
                        path = null;
                        path = super.getAppStoragePath(context);
                    }
                }
                else if (path == null)
                {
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
