package com.cyvotia.app624883.config;

/**
 * One section of the app as the config names it. The type is "rss", "album", "html" or
 * "message"; the icon is a file in assets/tabbar_images, or null.
 */
public class Section {
	private final String url;
	private final String sectionName;
	private final String sectionType;
	private final String iconPath;

	public Section(String url, String sectionName, String sectionType, String iconPath) {
		this.url = url;
		this.sectionName = sectionName;
		this.sectionType = sectionType;
		this.iconPath = iconPath;
	}

	public final String getUrl() {
		return url;
	}

	public final String getSectionName() {
		return sectionName;
	}

	public final String getSectionType() {
		return sectionType;
	}

	public final String getIconPath() {
		return iconPath;
	}
}
