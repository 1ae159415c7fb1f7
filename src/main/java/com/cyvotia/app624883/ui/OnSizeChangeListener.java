/*
 * Abstract callback that receives a view with its new and previous width and height.
 */
package com.cyvotia.app624883.ui;

import android.view.View;

public abstract class OnSizeChangeListener {
	public abstract void onSizeChanged(View view, int w, int h, int oldw, int oldh);
}
