/*
 * Builds image references for the cache, giving each its url, a thumbnail size from config (100 by
 * 100 by default) and the ImageCache passed at construction.
 */
package com.cyvotia.app624883.image.cache;

import com.cyvotia.app624883.cache.ICacheableFactory;
import com.cyvotia.app624883.config.SystemConfig;

public class ImageCacheRefFactory implements ICacheableFactory<String, ImageCacheRef> {
    private ImageCache imageCache;

    public ImageCacheRefFactory(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    @Override
    public ImageCacheRef create(final String url) {
        final ImageCacheRef ref = new ImageCacheRef();
        ref.setUrl(url);
        ref.setThumbnailWidth(
                SystemConfig.getInstance().getIntProperty("image.thumbnail.width", 100));
        ref.setThumbnailHeight(
                SystemConfig.getInstance().getIntProperty("image.thumbnail.height", 100));
        // Binding the cache here lets a reference load from the provider before it is ever put
        // into the cache.
        ref.setCache(imageCache);

        return ref;
    }
}
