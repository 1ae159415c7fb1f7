/*
 * Holds the decoded Bitmap for one image load, which stays null until setData is called.
 */
package com.cyvotia.app624883.image.provider;

import android.graphics.Bitmap;

import com.cyvotia.app624883.provider.ProviderResult;

public final class ImageProviderResult extends ProviderResult<Bitmap> {
	
	private Bitmap image;
	
	@Override
	public Bitmap getData() {
		return image;
	}
	
	public void setData(Bitmap image) {
		this.image = image;
	}
	
}
