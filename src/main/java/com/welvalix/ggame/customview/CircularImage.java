/*
 * Makes a circular image view by overriding the mask hook of MaskedImageView with an opaque white
 * oval that fills the view's current bounds. A square view gives a circle and a non-square one
 * gives an ellipse.
 */
package com.welvalix.ggame.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends MaskedImageView {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public Bitmap createMask() {
		// The mask is sized from the view at call time, so it must run after layout;
		// Bitmap.createBitmap throws for a zero width or height.
		Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);
		// Anti-aliased opaque white, used as the mask.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		float width = getWidth();
		float height = getHeight();
		RectF oval = new RectF(0.0F, 0.0F, width, height);
		canvas.drawOval(oval, paint);
		return mask;
	}
}
