package com.cyvotia.app624883.ads;

/**
 * interface for {@link AdView} to receive calls from {@link IAdViewFactory} to
 * report on the success or failure of retrieving an ad
 */
public interface IAdUpdateCallback {
	
	/**
	 * call when ad updated succeed and has been loaded
	 */
	public void onAdUpdateSucceeded();
	/**
	 * 
	 * @param errorCode code represent error condition
	 * @param description text description of error condition
	 */
	public void onAdUpdateFailed( int errorCode, String description );

}
