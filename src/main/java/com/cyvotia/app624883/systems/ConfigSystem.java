/*
 * Loads the system config and the app config, starting from the bundled config.json asset. When
 * config.live.enabled allows, it replaces that with a live copy fetched through a downloader pair.
 * Other systems read both configs through the getters.
 */
package com.cyvotia.app624883.systems;

import android.content.Context;

import com.cyvotia.app624883.config.AppConfig;
import com.cyvotia.app624883.config.AssetJSONConfigLoader;
import com.cyvotia.app624883.config.LiveJSONConfigLoader;
import com.cyvotia.app624883.config.SystemConfig;
import com.cyvotia.app624883.net.FallbackDownloader;
import com.cyvotia.app624883.net.HttpClientDownloader;
import com.cyvotia.app624883.net.URLDownloader;

public class ConfigSystem extends BaseSystem {
	
	private AppConfig appConfig;
	private SystemConfig sysConfig;
        private FallbackDownloader downloader;

	@Override
	protected synchronized boolean doOnCreate(Context context)
			throws Exception {
		// Both being set means an earlier load is still in place; doOnDestroy clears them so a
		// later create loads again.
		if(appConfig == null || sysConfig == null)
		{
			sysConfig = SystemConfig.getInstance();
			// Initialized first because its properties decide whether and how the live config is
			// loaded.
			sysConfig.init(context);
			
			AssetJSONConfigLoader localLoader = new AssetJSONConfigLoader("config.json");
			appConfig = localLoader.loadConfig(context);
			final boolean liveConfigEnabled = sysConfig.getBooleanProperty("config.live.enabled", true);
			if(liveConfigEnabled)
			{
				// The bundled config supplies the host and build ID that the live loader is built
				// with.
				final String host = appConfig.getCyvotiaHost();
				final String appId = appConfig.getBuildID();
				final LiveJSONConfigLoader liveConfigLoader = new LiveJSONConfigLoader("config.json", host, appId);
				liveConfigLoader.init(context);

                                this.downloader = new FallbackDownloader(
                                    new HttpClientDownloader(context),
                                    new URLDownloader(context));
                                this.downloader.init(context);
				liveConfigLoader.setDownloader(this.downloader);
				// config.max.life defaults to -1 when unset.
				liveConfigLoader.setMaxLifeMinutes(sysConfig.getLongProperty("config.max.life", -1l));
				// The live result replaces the bundled config.
				appConfig = liveConfigLoader.loadConfig(context);
			}
		}
		
		return true;
	}
	@Override
	protected void doOnDestroy(Context context) throws Exception {
		sysConfig = null;
		appConfig = null;
                if(downloader != null) downloader.destroy(context);
	}

	public final AppConfig getAppConfig() {
		return appConfig;
	}
	
	public final SystemConfig getSysConfig()
	{
		return sysConfig;
	}
}
