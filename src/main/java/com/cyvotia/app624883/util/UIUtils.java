package com.cyvotia.app624883.util;

import android.view.View;

public final class UIUtils {

	/**
	 * Returns the lowest positive id that no view under parent uses.
	 */
	public static final int getNextViewId(View parent) {
		int id = 1;
		while (parent.findViewById(id) != null) {
			id++;
		}
		return id;
	}
}
