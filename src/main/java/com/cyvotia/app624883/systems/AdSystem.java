/*
 * Chooses and drives the ad view implementation for the ad type named in the app config.
 * doOnCreate registers the factories by key and works out whether ads are enabled. createAdView
 * and triggerAdUpdate then look up the factory for the current ad type on each call, and use it
 * only if it reports support for the platform.
 */
package com.cyvotia.app624883.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.ads.IAdUpdateCallback;
import com.cyvotia.app624883.ads.IAdViewFactory;
import com.cyvotia.app624883.ads.adupon.AdUponAdViewFactory;
import com.cyvotia.app624883.ads.custom.CustomAdViewFactory;
import com.cyvotia.app624883.ads.debug.DebugAdViewFactory;
import com.cyvotia.app624883.ads.millennial.MillennialAdViewFactory;
import com.cyvotia.app624883.util.ConnectionUtils;
import com.cyvotia.app624883.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

public class AdSystem extends BaseSystem {
	
	/**
	 * Factories keyed by the ad type strings that the app config's getAdType returns; filled in
	 * doOnCreate.
	 */
	private final Map<String, IAdViewFactory<?, ?>> factories = new TreeMap<String, IAdViewFactory<?, ?>>();
	/**
	 * True until doOnCreate runs; after that, true only when all three checks there pass.
	 */
	private boolean enabled = true;

	@Override
	protected synchronized boolean doOnCreate(Context context)
			throws Exception {
		factories.put("debug", new DebugAdViewFactory());
		factories.put("millennial", new MillennialAdViewFactory());
		factories.put("adupon", new AdUponAdViewFactory());
                factories.put("custom", new CustomAdViewFactory());
		// any other factories go here
		
		boolean sysEnabled = SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty("ads.enabled", true);
		boolean containsAdType = !StringUtils.isNull(SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType());
		boolean networkAvailable = ConnectionUtils.isNetworkAvailable(context);
		
		// All three must hold: for example, ads.enabled true and an ad type set but no network
		// gives false, and only the network message is logged below.
		this.enabled = sysEnabled && containsAdType && networkAvailable;
		
		if(!enabled && LogSystem.getLogger().isDebugEnabled())
		{
			if(!sysEnabled)
				LogSystem.getLogger().debug("Ads disabled in system level config");
			if(!containsAdType)
				LogSystem.getLogger().debug("Ads disabled due to empty ad type");
			if(!networkAvailable)
				LogSystem.getLogger().debug("Ads disabled due to network connection loss");
		}
		
		// Returns true even with ads disabled, so the system still counts as created and onCreate
		// does not run it again.
		return true;
	}
	
	@SuppressWarnings("unchecked")
	private final <T, V extends View> IAdViewFactory<T, V> getFactory(String adType)
	{
		// Unchecked cast: callers name the type parameters and receive null for an unknown ad
		// type.
		return (IAdViewFactory<T, V>) factories.get(adType);
	}
	
	public void triggerAdUpdate(View adView, IAdUpdateCallback callback)
	{
		// The ad type is read again on each call, and the enabled flag is not consulted here.
		final String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();
		final IAdViewFactory<Object, View> factory = getFactory(adType);
		
		if(factory == null)
		{
			LogSystem.getLogger().warn("No ad factory found for ad type [" + adType + "]");
		}
		else if(factory.isSupported())
		{
			factory.triggerAdUpdate(adView, callback);
		}
		else
		{
			LogSystem.getLogger().warn("Ad factory for ad type [" + adType + "] not supported on this platform");
		}
	}
	
	public View createAdView(Activity parentActivity, View parentView)
	{
		final String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();
		final IAdViewFactory<Object, View> factory = getFactory(adType);
		final View view;
		
		if(factory != null && factory.isSupported())
		{
			LogSystem.getLogger().info("Creating ad view for " + adType);
			view = factory.createAdView(parentActivity, parentView);
		}
		else
		{
			// With no supported factory, the caller still gets a View, a blank one.
			view = new View(parentActivity);
		}
		
		return view;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
}
