package com.welvalix.ggame.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Image view whose mask is a filled oval the size of the view.
 */
public class CircularImage extends MaskedImageView {

	public CircularImage(Context paramContext) {
		super(paramContext);
	}

	public CircularImage(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public CircularImage(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	@Override
	public Bitmap createMask() {
		// The bitmap is sized from getWidth and getHeight, so this must run after layout; a zero
		// size makes createBitmap throw.
		Bitmap localBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas localCanvas = new Canvas(localBitmap);
		// Flag 1 turns on anti-aliasing; colour -1 is opaque white, used as the mask.
		Paint localPaint = new Paint(1);
		localPaint.setColor(-1);
		float width = getWidth();
		float height = getHeight();
		RectF localRectF = new RectF(0.0F, 0.0F, width, height);
		localCanvas.drawOval(localRectF, localPaint);
		return localBitmap;
	}
}
