/*
 * Supplies square-cropped thumbnail views for an album grid or list on top of AbstractFeedAdapter,
 * passing the load callback straight to the superclass. The thumbnail size comes from the system
 * config and is scaled to device pixels once, in the constructor. Each row view is a bare
 * ImageView, which is why getImageView can return the row view itself.
 */
package com.cyvotia.app624883.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.album.callback.AlbumLoadCallBack;
import com.cyvotia.app624883.feed.AbstractFeedAdapter;
import com.cyvotia.app624883.feed.components.Entity;
import com.cyvotia.app624883.ui.ViewHolder;

public class AlbumAdapter extends AbstractFeedAdapter<AlbumLoadCallBack> 
{
	/**
	 * Configured size before scaling, 64 each way by default; these initializers run after the
	 * superclass constructor returns and before the scaling below.
	 */
	int thumbWidth = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.width", 64);
	int thumbHeight = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.height", 64);
	
	public AlbumAdapter(Context context, AlbumLoadCallBack loadCallBack) {
		super(context, loadCallBack);
		
		float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
		
		// The cast truncates: at density 1.5 the default 64 becomes 96, and at 1.33 it becomes 85.
		thumbWidth = (int) (thumbWidth * density);
		thumbHeight = (int) (thumbHeight * density);
	}
		
	@Override
	public View createView(LayoutInflater inflater) 
	{
		ImageView image = new ImageView(context);
		// AbsListView.LayoutParams because the view goes directly into an AbsListView; the 5-pixel
		// padding is not scaled by density.
		image.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setPadding(5, 5, 5, 5);
		
		return image;
	}

	@Override
	public void initViewHolder(View child, ViewHolder holder) {

	}

	@Override
	public void updateViewHolder(View view, ViewHolder holder, Entity entry) {

	
	}

	@Override
	public ImageView getImageView(View imageWtapper) 
	{
		return (ImageView) imageWtapper;
	}
}
