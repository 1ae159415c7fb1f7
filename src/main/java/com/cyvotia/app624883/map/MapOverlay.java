package com.cyvotia.app624883.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The markers on the entry's map, each drawn with the marker bound at its bottom centre.
 */
public class MapOverlay extends ItemizedOverlay<OverlayItem> {

	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public MapOverlay(Drawable marker) {
		super(boundCenterBottom(marker));
	}

	public void addOverlay(OverlayItem item) {
		items.add(item);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}
}
