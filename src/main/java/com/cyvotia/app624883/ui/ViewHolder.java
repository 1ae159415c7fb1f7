/*
 * Mutable holder for the views of one list row, together with the row's URL and the Entity it
 * shows.
 */
package com.cyvotia.app624883.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app624883.feed.components.Entity;

public final class ViewHolder {
	public ViewGroup row;
	public TextView title;
	public ImageView audioIcon;
	public ImageView movieIcon;
	public ImageView geoIcon;
	public TextView authorName;
	public TextView pubDate;
	public TextView summary;
	public ImageView imageView;
	/**
	 * Starts empty rather than null.
	 */
	public String url = "";
	public Entity entry;
}
