// Stand-in for Google Maps v1 (com.google.android.maps): a plain view group that draws no map and
// keeps the zoom setting, overlays, centre and span it is given.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();
	private boolean builtInZoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return controller.center;
	}
}
