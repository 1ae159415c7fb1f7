package com.cyvotia.app624883.ads.millennial;

import java.util.Hashtable;

/**
 * Configuration options for the Millennial Media ad unit.
 */
public class MillennialExtras {
	/**
	 * The Millennial Media app id.
	 */
	private String appId;

	/**
	 * The Millennial Media ad type.
	 */
	private String adType;

	/**
	 * The interval at which the ad should be refreshed.
	 */
	private int refreshInterval = -1;

	/**
	 * meta data
	 */
	private Hashtable<String, String> metaData;

	/**
	 * test mode for millennial ads. true means on.
	 */
	private boolean testMode = false;

	public final String getAppId() {
		return appId;
	}

	public final void setAppId(final String appId) {
		this.appId = appId;
	}

	public final String getAdType() {
		return adType;
	}

	public final void setAdType(final String adType) {
		this.adType = adType;
	}

	public final int getRefreshInterval() {
		return refreshInterval;
	}

	public final void setRefreshInterval(final int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public final Hashtable<String, String> getMetaData() {
		return metaData;
	}

	public final void setMetaData(final Hashtable<String, String> metaData) {
		this.metaData = metaData;
	}

	public final boolean isTestMode() {
		return testMode;
	}

	public final void setTestMode(final boolean testMode) {
		this.testMode = testMode;
	}

}
