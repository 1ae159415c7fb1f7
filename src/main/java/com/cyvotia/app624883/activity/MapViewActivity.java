/*
 * Shows a Google map centred on a latitude and longitude passed as string extras, with one marker
 * labelled by the caption extra. The only menu action reverse-geocodes those same coordinates,
 * kept in two fields, and opens the first matching address through a geo: view intent. A result
 * that comes back with request code GOOGLE_MAP_VIEW finishes the activity.
 */
package com.cyvotia.app624883.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app624883.R;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.map.MapOverlay;
import com.cyvotia.app624883.util.GeoUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity
{
	public static final int GOOGLE_MAP_VIEW = 9000;
	/**
	 * Kept in degrees for the geocoder, while the map itself uses integer microdegrees.
	 */
	private double originalLat;
	private double originalLong;
	
	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		
		// Requested before setContentView, as window features must be.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.feed_map_view);	
		MapView mapView = (MapView) findViewById(R.id.feed_map_view);
		mapView.setBuiltInZoomControls(true);
		
		String lon = getIntent().getExtras().getString("long");
		String lat = getIntent().getExtras().getString("lat");
		String name = getIntent().getExtras().getString("caption");
		
	    // Both extras must be present and numeric. A missing value throws NullPointerException and
	    // a malformed one throws NumberFormatException, which stops onCreate.
	    this.originalLong = Double.parseDouble(lon);
        this.originalLat = Double.parseDouble(lat);
        // Degrees are scaled by 1E6 and truncated to int. For example, 12.5 becomes 12500000.
        Double longPoint = originalLong * 1E6;
        Double latPoint = originalLat * 1E6;
        
        GeoPoint point = new GeoPoint(latPoint.intValue(), longPoint.intValue());
        
        List<Overlay> mapOverlays = mapView.getOverlays();
        Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);
        // The drawable is the marker image, and the single item uses the caption as both its title
        // and its snippet.
        MapOverlay itemizedoverlay = new MapOverlay(drawable);
        OverlayItem overlayitem = new OverlayItem(point, name, name);

        mapView.getController().animateTo(point);
        // A span of 10000 microdegrees is 0.01 degrees of latitude and longitude.
        mapView.getController().zoomToSpan(10000, 10000);
        itemizedoverlay.addOverlay(overlayitem);
        mapOverlays.add(itemizedoverlay);	
	}
		
	/*
	 * @see com.google.android.maps.MapActivity#isRouteDisplayed()
	 */
	@Override
	protected boolean isRouteDisplayed() 
	{
		return false;
	}
	
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
		super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.map_context_menu, menu);
        return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		// Only mnu_find_address sets this to true. Any other item leaves it false, so the default
		// handling runs.
		boolean rc = false;

		switch (item.getItemId())
        {
	        case R.id.mnu_find_address:
	        	rc = true;
	        	
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> addresses;
                
				try 
				{
					// Reverse-geocodes the coordinates from the intent and asks for at most one
					// result. With no match, or no geocoder service (null), nothing opens, but the
					// item still counts as handled.
					addresses = geocoder.getFromLocation(originalLat, originalLong, 1);
					
					if(addresses != null && addresses.size() > 0) 
					{
					    Address addr = addresses.get(0);
					    // The geo:0,0 form with a q parameter asks a maps app to search for the
					    // address text rather than show fixed coordinates.
					    String str = "geo:0,0?q=" + GeoUtils.getAddressForMaps(addr);
					    Uri uri = Uri.parse(str);
					    
					    Intent call = new Intent(Intent.ACTION_VIEW,
								uri);
						startActivity(call);
					}
				} 
				catch (IOException ex) 
				{
					// When the geocoder fails with an I/O error, it is reported and no intent
					// starts.
					ErrorHandler.handleException(ex);
				}
        }

        return rc;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == GOOGLE_MAP_VIEW)
		{
			finish();
		}
	}
	
	
}
