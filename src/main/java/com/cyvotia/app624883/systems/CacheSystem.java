/*
 * Builds and owns the image loading pipeline: a size-capped downloader pair feeds an
 * ImageProvider, the ImageCache uses that provider, and an AndroidCacheStore persists the cache's
 * state. State is restored at the end of doOnCreate and saved in doOnDestroy. onPause and onResume
 * pause and resume the cache, and destroy releases the cache and provider.
 */
package com.cyvotia.app624883.systems;

import android.content.Context;

import com.cyvotia.app624883.cache.store.AndroidCacheStore;
import com.cyvotia.app624883.config.SystemConfig;
import com.cyvotia.app624883.image.cache.ImageCache;
import com.cyvotia.app624883.image.cache.ImageCacheRef;
import com.cyvotia.app624883.image.cache.ImageCacheRefFactory;
import com.cyvotia.app624883.image.provider.ImageProvider;
import com.cyvotia.app624883.net.FallbackDownloader;
import com.cyvotia.app624883.net.HttpClientDownloader;
import com.cyvotia.app624883.net.IDownloader;
import com.cyvotia.app624883.net.URLDownloader;

public class CacheSystem extends BaseSystem {
	
	private AndroidCacheStore<String, ImageCacheRef, ImageCache> imageStore;
	private ImageCache imageCache;
	private ImageProvider imageProvider;
	private IDownloader imageDownloader;

	@Override
	protected synchronized boolean doOnCreate(Context context)
			throws Exception {
		HttpClientDownloader imageHttpDownloader = new HttpClientDownloader(context);
                URLDownloader imageUrlDownloader = new URLDownloader(context);
                imageHttpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance().getLongProperty("image.provider.maxDataSizeBytes", 5242880)); // 5mb default buffer
                // The URL downloader gets the same cap the HTTP client downloader ended up with.
                imageUrlDownloader.setMaxDataSizeBytes(imageHttpDownloader.getMaxDataSizeBytes());
                // The HTTP client downloader is passed first and the URL downloader second.
                this.imageDownloader = new FallbackDownloader(
                        imageHttpDownloader,
                        imageUrlDownloader);
		imageDownloader.init(context);
		imageProvider = new ImageProvider(imageDownloader);
		imageCache = new ImageCache(context);
		imageCache.setImageProvider(imageProvider);
		imageCache.setObjectFactory(new ImageCacheRefFactory(imageCache));
                // Retry limit comes from image.cache.maxAttempts, 5 when unset, and is set before
                // init.
                imageCache.setMaxAttempts(SystemConfig.getInstance().getIntProperty("image.cache.maxAttempts", 5));
		imageCache.init(context);
		
		imageStore = new AndroidCacheStore<String, ImageCacheRef, ImageCache>("image.cache");
		// Runs after the cache is configured and initialized; an exception here propagates and
		// leaves the system uncreated, per BaseSystem.
		restore(context);
		
		return true;
	}
	
	@Override
	protected void doOnDestroy(Context context) throws Exception {
		save(context);
	}

	@Override
	public void onPause(Context context) throws Exception {
		// Null before doOnCreate, hence the guard.
		if(imageCache != null) imageCache.pause();
		super.onPause(context);
	}

	@Override
	public void onResume(Context context) throws Exception {
		if(imageCache != null) imageCache.resume();
		super.onResume(context);
	}
	
	public ImageCache getImageCache()
	{
		return imageCache;
	}
	
	public void save(Context context) throws Exception {
		imageStore.save(context, imageCache);
	}
	
	public void restore(Context context) throws Exception {
		imageStore.restore(context, imageCache);
	}
	
	/**
	 * Not called by the lifecycle methods here; it releases the cache and provider separately from
	 * save.
	 */
	public void destroy(Context context) throws Exception {
		if(imageCache != null) imageCache.destroy(context);
		if(imageProvider != null) imageProvider.destroy(context);
	}

}
