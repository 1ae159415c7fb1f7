/*
 * Builds one space-separated address string for a map search from an Address. It takes the feature
 * name, every address line, locality, admin area and country in that order, skipping parts that
 * StringUtils.isNull rejects.
 */
package com.cyvotia.app624883.util;

import android.location.Address;

public final class GeoUtils {

	public static final String getAddressForMaps(Address address) {
		StringBuilder b = new StringBuilder();

		if(!StringUtils.isNull(address.getFeatureName())) {
			b.append(address.getFeatureName());
			b.append(" ");
		}

		// Bound is inclusive; getMaxAddressLineIndex is -1 when there are no lines, so the loop
		// then does nothing.
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if(!StringUtils.isNull(address.getAddressLine(i))) {
				b.append(address.getAddressLine(i));
				b.append(" ");
			}
		}

		if(!StringUtils.isNull(address.getLocality())) {
			b.append(address.getLocality());
			b.append(" ");
		}
		if(!StringUtils.isNull(address.getAdminArea())) {
			b.append(address.getAdminArea());
			b.append(" ");
		}

		if(!StringUtils.isNull(address.getCountryName())) {
			b.append(address.getCountryName());
			b.append(" ");
		}
		// Trim drops the space appended after the last part.
		return b.toString().trim();
	}
}
