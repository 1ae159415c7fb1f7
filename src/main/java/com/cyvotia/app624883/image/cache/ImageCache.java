/*
 * Configures an expiring cache of image references from SystemConfig and binds each reference to
 * this cache as it is stored, so references can reach the shared image provider when they load.
 * Capacity, TTL, byte limit and reap cycle all come from config keys with built-in defaults.
 */
package com.cyvotia.app624883.image.cache;

import android.content.Context;

import com.cyvotia.app624883.cache.async.AsyncTTLCache;
import com.cyvotia.app624883.config.SystemConfig;
import com.cyvotia.app624883.image.provider.ImageProvider;
import com.cyvotia.app624883.util.StorageUtils;

public class ImageCache extends AsyncTTLCache<String, ImageCacheRef> {
    private ImageProvider imageProvider;

    public ImageCache(Context context) {
        super(
                context,
                SystemConfig.getInstance().getIntProperty("image.cache.initialCapacity", 1),
                SystemConfig.getInstance().getIntProperty("image.cache.maxCapacity", 200)
        );
    }

    @Override
    public final void init(Context context) {
        super.init(context);

        setDefaultTTL(SystemConfig.getInstance().getLongProperty("image.cache.defaultTTL", 600000L));

        if (StorageUtils.isExternalStorageAvailable()) {
            // max capacity when external storage is available
            setMaxCapacityBytes(SystemConfig.getInstance()
                    .getLongProperty("image.cache.maxSDCapacityBytes", 5242880L));
        } else {
            // Both byte limits default to 5242880, so the choice only matters when the config sets
            // them apart.
            setMaxCapacityBytes(SystemConfig.getInstance()
                    .getLongProperty("image.cache.maxCapacityBytes", 5242880L));
        }

        setReapCycle(SystemConfig.getInstance().getLongProperty("image.cache.reapCycle", 60000L));
    }

    public final ImageProvider getImageProvider() {
        return imageProvider;
    }

    /**
     * With no provider set, references report RESULT_FAIL_NO_PROVIDER instead of fetching.
     */
    public final void setImageProvider(ImageProvider imageProvider) {
        this.imageProvider = imageProvider;
    }

    /**
     * Setting the cache before storing means a reference created elsewhere still gets its provider
     * through getCache when it loads.
     */
    @Override
    public boolean put(String strKey, ImageCacheRef object) {
        object.setCache(this);

        return super.put(strKey, object);
    }

    @Override
    public boolean put(String strKey, ImageCacheRef object, long ttl) {
        object.setCache(this);

        return super.put(strKey, object, ttl);
    }
}
