package com.cyvotia.app624883.ads;

import android.app.Activity;
import android.view.View;

/**
 * Interface for classes to indicate to {@link AdView} what type of ad
 * View should be created.
 */
public interface IAdViewFactory<T, V extends View> {

	/**
	 * construct and return new view for ad
	 * @param parentActivity  parent activity Context 
	 * @param parentView parent view of the ad
	 * @return new ad view of specific type
	 */
	public V createAdView( Activity parentActivity, View parentView );
	
	/**
	 * trigger to download new ad content into supplied view
	 * @param callback will be call to report on  success and failure
	 */
	public void triggerAdUpdate( V adView, IAdUpdateCallback callback );

	/**
	 * If particular ad type is not applicable for platform
	 * 
	 * @return true if supported
	 */
	public boolean isSupported();
}
