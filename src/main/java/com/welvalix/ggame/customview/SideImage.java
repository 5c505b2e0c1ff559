/*
 * Supplies a rounded-rectangle mask for MaskedImageView: createMask draws a white, anti-aliased
 * rounded rectangle that fills a bitmap the size of the view.
 */
package com.welvalix.ggame.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Implementation of a ImageView that will crop images to a rounded
 * rectangle mask.
 * 
 */
public class SideImage extends MaskedImageView {

	/**
	 * The corner radius is in bitmap pixels, so the rounding does not scale with screen density.
	 */
	private static int CORNER_RADIUS = 25;

	public SideImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SideImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideImage(Context context) {
		super(context);
	}

	@Override
	public Bitmap createMask() {
		// Uses the current view size, and Bitmap.createBitmap throws IllegalArgumentException for
		// a zero width or height, so the view must already be laid out.
		final Bitmap mask = Bitmap.createBitmap(this.getWidth(),
				this.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(mask);
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		final float width = this.getWidth();
		final float height = this.getHeight();
		// Pixels outside the rounded corners stay fully transparent, because a new ARGB_8888
		// bitmap starts out transparent.
		canvas.drawRoundRect(new RectF(0, 0, width, height),
				SideImage.CORNER_RADIUS, SideImage.CORNER_RADIUS, paint);
		return mask;
	} 

}
