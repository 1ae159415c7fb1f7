/*
 * Opens AlbumImageActivity for a tapped thumbnail, passing the entry's feed url, image url and
 * title as the extras feed_url, url and caption.
 */
package com.cyvotia.app624883.album.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app624883.activity.AlbumImageActivity;
import com.cyvotia.app624883.album.AlbumAdapter;
import com.cyvotia.app624883.feed.components.Entity;

public class AlbumThumbnailOnClickListener implements AdapterView.OnItemClickListener
{
	private Context context;
	
	/**
	 * Constructor
	 */
	public AlbumThumbnailOnClickListener(Context context)
	{
		this.context = context;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		// Any adapter other than AlbumAdapter makes this cast throw ClassCastException; position
		// is used unchanged as the index into getEntries().
		AlbumAdapter adapter = (AlbumAdapter) parent.getAdapter();
		Entity feedEntry = adapter.getEntries().get(position);
		
		Intent intent = new Intent(context, AlbumImageActivity.class);
		intent.putExtra("feed_url", feedEntry.getUrl());
		intent.putExtra("url", feedEntry.getImageUrl());
		intent.putExtra("caption", feedEntry.getTitle());
		context.startActivity(intent);
	}
}
