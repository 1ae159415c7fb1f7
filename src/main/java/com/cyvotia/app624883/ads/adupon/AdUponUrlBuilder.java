/*
 * Assembles an AdUpon request URL as slash-separated segments from system config, app config,
 * device identifiers and, when available, the current location. The path segment after the base
 * URL has to match how AdUponAdViewFactory loads the result, so both read the same display type
 * from the app config.
 */
package com.cyvotia.app624883.ads.adupon;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.config.AppConfig;
import com.cyvotia.app624883.config.SystemConfig;
import com.cyvotia.app624883.systems.LocationSystem;
import com.cyvotia.app624883.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * To build URL for AdUpon ad service in approupriate way
 * 
 */
public class AdUponUrlBuilder {

    public String buildUrl(Context context) {

	SystemConfig systemConfig = SystemManager.getInstance()
		.getConfigSystem().getSysConfig();

	AppConfig appConfig = SystemManager.getInstance().getConfigSystem()
		.getAppConfig();

	StringBuilder builder = new StringBuilder();

	builder.append(systemConfig.getProperty("ads.adupon.url",
		"http://adproxy.mobi/mproxy/"));

	String type = appConfig.getAdUponDisplayType();

	// An empty type or "JS" selects the "j/" path, which the factory embeds as a script. Anything
	// else selects "f/", which the factory loads as a page.
	if (StringUtils.isEmpty(type) || type.equalsIgnoreCase("JS")) {
	    builder.append("j/");
	} else {
	    builder.append("f/");
	}

	// network id
	builder.append(systemConfig.getProperty("ads.adupon.network.id"));
	builder.append("/");

	// site id
	builder.append(systemConfig.getProperty("ads.adupon.site.id"));
	builder.append("/");

	// Add Zone
	builder.append("0/");

	builder.append("w.320/h.50/");

	// device
	builder.append("d.");
	builder.append(Settings.Secure.getString(context.getContentResolver(),
		Settings.Secure.ANDROID_ID));
	builder.append("/");

	// mmn
	builder.append("mmn.");
	builder.append(Build.DEVICE);
	builder.append("/");

	// random number
	builder.append("rn.");
	// A fresh random double on each call, such as rn.0.4182, makes every request URL distinct.
	builder.append(String.valueOf(Math.random()));

	int appId = appConfig.getAppID();

	// AID
	builder.append("/");
	builder.append("aid.");
	builder.append(String.valueOf(appId));

	// App Name
	String appName = null;

	try {
	    // URLEncoder turns an app name like My App into My+App so it fits in one path segment; if
	    // UTF-8 encoding is unavailable, the raw name is used instead.
	    appName = URLEncoder.encode(appConfig.getAppName(), "UTF-8");
	} catch (UnsupportedEncodingException e) {
	    appName = appConfig.getAppName();
	}
	// app name
	builder.append("/");
	builder.append("app.");
	builder.append(appName);

	LocationSystem location = SystemManager.getInstance()
		.getLocationSystem();

	// Latitude and longitude segments are added only when both the location system and a location
	// are non-null. Otherwise the URL ends after the app segment and the closing slash.
	if (location != null) {
	    Location loc = location.getLocation();

	    if (loc != null) {
		builder.append("/");
		builder.append("lt.");
		builder.append(loc.getLatitude());

		builder.append("/");
		builder.append("lg.");
		builder.append(loc.getLongitude());
	    }
	}

	builder.append("/");

	return builder.toString();
    }
}
