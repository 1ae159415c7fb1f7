/*
 * LinearLayout that keeps its own alpha value, read from the TransparentLinearLayout styleable
 * when inflated from XML. It applies that alpha to the background drawable before each child draw
 * pass.
 */
package com.cyvotia.app624883.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app624883.R;

public class TransparentLinearLayout extends LinearLayout {

	/**
	 * Default 255 is used when built from code or when the attribute is absent.
	 */
	private int alpha = 255;

	public TransparentLinearLayout(Context context) {
		super(context);
	}

	public TransparentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray tap = context.obtainStyledAttributes(attrs, R.styleable.TransparentLinearLayout);

		alpha = tap.getInteger(0, 255);

		tap.recycle();
	}

	@Override
	public final float getAlpha() {
		// Returns the stored integer widened to a float.
		return alpha;
	}

	public final void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The background alpha is reapplied on every draw, so it follows later setAlpha calls;
		// children are not faded.
		if (getBackground() != null) getBackground().setAlpha(alpha);
		super.dispatchDraw(canvas);
	}

}
