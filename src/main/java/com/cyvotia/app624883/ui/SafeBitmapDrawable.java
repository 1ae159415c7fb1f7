package com.cyvotia.app624883.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * Bitmap drawable that stops drawing once its bitmap is recycled, because drawing a recycled
 * bitmap throws.
 */
public class SafeBitmapDrawable extends BitmapDrawable {

	// own reference to the bitmap, used to check whether it was recycled
	private Bitmap bmp;

	public SafeBitmapDrawable(Resources resources, Bitmap bitmap) {
		super(resources, bitmap);
		this.bmp = bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		// if recycled, don't try to draw
		if (bmp != null && !bmp.isRecycled()) {
			super.draw(canvas);
		}
	}

	public boolean isRecycled() {
		// true if recycled or not available
		return bmp == null || bmp.isRecycled();
	}

	/**
	 * Recycles the bitmap this drawable shares; draw does nothing after that.
	 */
	public void recycle() {
		if (bmp != null) {
			bmp.recycle();
		}
	}
}
