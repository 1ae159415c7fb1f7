/*
 * Wraps the parsed config JSON and reads most settings straight from it through the opt getters on
 * each call. The constructor does the rest eagerly: it builds the sections map, picks the home
 * section and copies the theme colours into the Theme object. A malformed section or colour
 * therefore fails at construction rather than at use.
 */
package com.cyvotia.app624883.config;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app config (assets/config.json, or the live copy from the app host). Missing text values
 * read as "", missing flags as false.
 */
public class AppConfig {
	private final JSONObject json;
	private final String deviceID;
	/** keyed by section url, in config order */
	private final Map<String, Section> sections = new LinkedHashMap<String, Section>();
	private Section homeSection;
	private final Theme theme = new Theme();

	public AppConfig(JSONObject json, String deviceID) throws JSONException {
		this.json = json;
		this.deviceID = deviceID;

		// A missing "sections" array, or a section without url, name or type, throws JSONException
		// here. The icon reads as null both when it is absent and when it is JSON null.
		JSONArray list = json.getJSONArray("sections");
		for (int i = 0; i < list.length(); i++) {
			JSONObject s = list.getJSONObject(i);
			Section section = new Section(s.getString("url"), s.getString("name"), s.getString("type"),
					s.isNull("icon") ? null : s.getString("icon"));
			// A repeated url replaces the earlier section but keeps that section's first position
			// in the map.
			sections.put(section.getUrl(), section);
			// The first section is the fallback, and a later one takes over only when its url
			// equals "homeSection". With sections A, B, C and homeSection "B": A is set first, B
			// matches and replaces it, C does not match, so B is home. With no sections, home
			// stays null.
			if (homeSection == null || section.getUrl().equals(json.optString("homeSection"))) {
				homeSection = section;
			}
		}

		JSONObject t = json.optJSONObject("theme");
		// Without a theme object, every Theme field keeps its initial value.
		if (t != null) {
			// Color.parseColor throws IllegalArgumentException on a string it cannot read, so one
			// bad colour fails the whole config.
			theme.setHeaderBGColor(Color.parseColor(t.optString("headerBGColor", "#FFFFFF")));
			theme.setSectionHeaderBGColor(Color.parseColor(t.optString("sectionHeaderBGColor", "#FFFFFF")));
			theme.setHeaderTitleColor(Color.parseColor(t.optString("headerTitleColor", "#000000")));
			theme.setDescriptionColor(Color.parseColor(t.optString("descriptionColor", "#000000")));
			// The description title colour is kept both as the raw string and as the parsed int
			// read back from it.
			theme.setDescriptionTitleColorHTMLRGB(t.optString("descriptionTitleColor", "#000000"));
			theme.setDescriptionTitleColor(Color.parseColor(theme.getDescriptionTitleColorHTMLRGB()));
			theme.setHasHeader(t.optBoolean("hasHeader"));
			theme.setHeaderImageUrl(t.optString("headerImageUrl", null));
		}
	}

	public String getAppName() {
		return json.optString("appName");
	}

	public int getAppID() {
		// optInt gives 0 when appId is missing or not a number.
		return json.optInt("appId");
	}

	public String getBuildID() {
		return json.optString("buildId");
	}

	public String getUser() {
		return json.optString("user");
	}

	public String getVersion() {
		return json.optString("version");
	}

	/** the device's ANDROID_ID */
	public String getDeviceID() {
		return deviceID;
	}

	public String getCyvotiaHost() {
		return json.optString("host");
	}

	public String getSplashUrl() {
		return json.optString("splashUrl");
	}

	public boolean getLogin() {
		return json.optBoolean("login");
	}

	public String getLoginUrl() {
		return json.optString("loginUrl");
	}

	public boolean getAllowUntrustedSslCertificates() {
		return json.optBoolean("allowUntrustedSslCertificates");
	}

	/** the section named by homeSection, else the first */
	public Section getHomeSection() {
		return homeSection;
	}

	public Map<String, Section> getSections() {
		return sections;
	}

	public String getAdType() {
		return json.optString("adType");
	}

	public String getAdTag() {
		return json.optString("adTag");
	}

	public String getAdUponDisplayType() {
		return json.optString("adUponDisplayType");
	}

	public boolean isSocializeEnabled() {
		return json.optBoolean("socializeEnabled");
	}

	public String getSocializeConsumerKey() {
		return json.optString("socializeConsumerKey");
	}

	public String getSocializeConsumerSecret() {
		return json.optString("socializeConsumerSecret");
	}

	public String getFacebookAppId() {
		return json.optString("facebookAppId");
	}

	public String getUrbanAirshipKey() {
		return json.optString("urbanAirshipKey");
	}

	public Theme getTheme() {
		return theme;
	}
}
