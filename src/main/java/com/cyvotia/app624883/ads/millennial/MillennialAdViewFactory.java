/*
 * Creates Millennial Media MMAdView units from a MillennialExtras that is rebuilt from config on
 * each creation. The app id comes from the app's ad tag, and the ad type and banner height come
 * from system config. The width comes from the device's display. Updates call for an ad and report
 * success right away, without waiting for the ad to arrive.
 */
package com.cyvotia.app624883.ads.millennial;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.ads.IAdUpdateCallback;
import com.cyvotia.app624883.ads.IAdViewFactory;
import com.cyvotia.app624883.config.SystemConfig;
import com.cyvotia.app624883.util.DisplayUtils;
import com.cyvotia.app624883.util.UIUtils;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

/**
 * An adunit factory for the Millennial ad network
 */
public class MillennialAdViewFactory implements IAdViewFactory<MillennialExtras, MMAdView> {

	public MillennialAdViewFactory() {
	}

	@Override
	public MMAdView createAdView(final Activity parentActivity, final View parentView) {

		final MillennialExtras extras = getExtras();

		MMAdView adView = new MMAdView(parentActivity, extras.getAppId(),
				extras.getAdType(), extras.getRefreshInterval(),
				extras.getMetaData());

		adView.setId(UIUtils.getNextViewId(parentView));

		return adView;
	}

	private MillennialExtras getExtras() {
		final MillennialExtras extras = new MillennialExtras();

		SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();

		String type = sysConfig.getStringProperty("ads.millennial.type", "MMBannerAdBottom");
		// Height defaults to 53 when unset. It and the screen width in pixels both pass through
		// DisplayUtils.getDIP and are stored in the metadata as strings.
		int height = sysConfig.getIntProperty("ads.raw.height", 53);
		String tag = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdTag();

		extras.setAppId(tag);
		extras.setAdType(type);
		extras.setTestMode(true);

		// set the width and height
		final Hashtable<String, String> mdata = new Hashtable<String, String>();
		mdata.put(
				"width",
				String.valueOf(DisplayUtils.getDIP(SystemManager.getInstance()
						.getDeviceSystem().getDisplayMetrics().widthPixels)));
		mdata.put("height", String.valueOf(DisplayUtils.getDIP(height)));
		extras.setMetaData(mdata);
		return extras;
	}

	@Override
	public void triggerAdUpdate(final MMAdView adView, final IAdUpdateCallback callback) {
		adView.callForAd();

		if (callback != null) {
			callback.onAdUpdateSucceeded();
		}
	}

	@Override
	public boolean isSupported() {
		// Returns true only on API levels below 16.
		return Build.VERSION.SDK_INT < 16; // millennial doesn't support api 16+
	}
}
