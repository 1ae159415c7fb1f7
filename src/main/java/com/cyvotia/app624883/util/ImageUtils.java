/*
 * Bitmap helpers for scaling, thumbnailing in dip units, and decoding from files or streams.
 * getAsThumbnail and resizeDIP convert dip sizes to pixels using the display density from
 * SystemManager. Both then call resize, which makes a filtered scaled copy.
 */
package com.cyvotia.app624883.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app624883.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {

	public static final Bitmap getAsThumbnail(Bitmap src,int w,int h) {

		float density = 1.0f;
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();

		// Without display metrics, density stays 1 and the bitmap's raw pixel size is used.
		if (SystemManager.getInstance().getDeviceSystem().getDisplayMetrics() != null) {
			density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
			// getScaledWidth and getScaledHeight scale by the bitmap's density relative to the
			// display's density.
			srcWidth = src.getScaledWidth(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics()); //scale for displaymetrics is density dependent
			srcHeight = src.getScaledHeight(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics()); //scale for displaymetrics is density dependent
		}

		int maxWidth = (int) Math.ceil(w /* dip */ * density);
		int maxHeight = (int) Math.ceil(h /* dip */ * density);

		float srcRatio = (float)srcWidth/srcHeight;

		// With w=h=100 dip and density 2, the box is 200x200. A 400x200 source (ratio 2) gives
		// maxHeight 100, so the result is 200x100. A 200x400 source (ratio 0.5) gives maxWidth
		// 100, so the result is 100x200. Square sources fill the whole box.
		if(srcWidth>srcHeight) { //landscape
			maxHeight = (int)(maxHeight/srcRatio);
		}else if(srcHeight>srcWidth) { //portrait
			maxWidth = (int)(maxWidth*srcRatio);
		}

		Bitmap resizedBmp = ImageUtils.resize(src,maxWidth,maxHeight);

		return resizedBmp;

	}

	public static final Bitmap resizeDIP(Bitmap src,int width,int height){
		final float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
		return resize(src,(int)Math.ceil(width*density),(int)Math.ceil(height*density));
	}

	public static final Bitmap resize(Bitmap src,int width,int height) {
		return Bitmap.createScaledBitmap(src, width, height, true);
	}

	/**
	 * Returns null when the file does not exist. The stream is closed in finally, even if decoding
	 * throws.
	 */
	public static final Bitmap load(File file) throws IOException {

		InputStream inputStream=null;

		Bitmap bmp=null;
		try {
			if (file.exists()) {
				inputStream = new FileInputStream(file);
				bmp = load(inputStream);
			}else {
				return null;
			}
		}finally{
			if(inputStream!=null) {
				inputStream.close();
			}
		}
		return bmp;

	}

	public static final Bitmap load(InputStream in) {
		// BitmapFactory returns null when the stream cannot be decoded.
		return BitmapFactory.decodeStream( in );
	}
}
