// Stand-in for Google Maps v1 (com.google.android.maps): a marked point with a title and snippet.
package com.google.android.maps;

public class OverlayItem {
	final GeoPoint point;
	final String title;
	final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}
}
