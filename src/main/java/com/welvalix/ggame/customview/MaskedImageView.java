package com.welvalix.ggame.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image only where the subclass's mask (white shape) is opaque.
 * The mask is made once per view size, after layout.
 */
public abstract class MaskedImageView extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap mask;

	public MaskedImageView(Context context) {
		super(context);
		init();
	}

	public MaskedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MaskedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The mask is drawn at its own size, 1:1, so filtering would add nothing.
		maskPaint.setFilterBitmap(false);
		// DST_IN keeps the already drawn image only where the mask has alpha, scaled by that
		// alpha.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	/** Returns a bitmap of the view's size whose opaque pixels keep the image. */
	public abstract Bitmap createMask();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The next draw rebuilds the mask for the new size.
		mask = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no image or no size there is nothing to mask, and a zero-sized mask cannot be made.
		if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		if (mask == null) {
			mask = createMask();
		}
		// The mask must combine only with this view's image. Without the layer, DST_IN would also
		// clear what the parent drew behind it.
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		canvas.drawBitmap(mask, 0, 0, maskPaint);
		canvas.restoreToCount(layer);
	}
}
