// Stand-in for the Socialize SDK: inflates the page and puts a plain bar, naming the entity, under it.
package com.socialize;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

public final class ActionBarUtils {

	/**
	 * Unlike Socialize, this ignores options and listener: no scroll view wraps the page, and the
	 * bar does nothing.
	 */
	public static View showActionBar(Activity parent, int layoutId, Entity entity, ActionBarOptions options, Object listener) {
		LinearLayout root = new LinearLayout(parent);
		root.setOrientation(LinearLayout.VERTICAL);
		View page = LayoutInflater.from(parent).inflate(layoutId, root, false);
		root.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		TextView bar = new TextView(parent);
		bar.setBackgroundColor(Color.DKGRAY);
		bar.setTextColor(Color.WHITE);
		bar.setPadding(12, 12, 12, 12);
		bar.setText("Like · Share · " + entity.getDisplayName());
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return root;
	}
}
