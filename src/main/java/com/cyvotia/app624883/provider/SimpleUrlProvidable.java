/*
 * IProvidable that returns the URL given at construction, unchanged.
 */
package com.cyvotia.app624883.provider;

public class SimpleUrlProvidable implements IProvidable {
	private String url;

	public SimpleUrlProvidable(String url) {
		this.url = url;
	}
	
	public String getUrl() {
		return url;
	}
}
