/*
 * Keeps the user's zoom and pan in suppMatrix and recomputes the fit of the drawable into the
 * padded view on each getDrawMatrix call, so the shown matrix is the fit followed by suppMatrix.
 * Touches go to the gesture2 detector, which calls back onScale, onDrag and onFling, and to a
 * GestureDetector whose double-tap listener is PhotoTapListener. Each change to suppMatrix ends in
 * update, which pulls the image back into bounds and pushes the combined matrix to the view. A
 * pre-draw listener runs update again, so the fit follows later size or drawable changes.
 */
package com.welvalix.ggame.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.welvalix.ggame.common.FlingScroller;
import com.welvalix.ggame.gesture.PhotoTapListener;
import com.welvalix.ggame.gesture2.Api14OverScrollerFlinger;
import com.welvalix.ggame.gesture2.GestureDetectorFactory;
import com.welvalix.ggame.gesture2.GestureDetectorInterface;
import com.welvalix.ggame.gesture2.OnGestureListener;
import com.welvalix.ggame.gesture2.OverScrollerFlinger;
import com.welvalix.ggame.gesture2.ScrollerFlinger;

/**
 * Makes an ImageView zoomable: the image is fitted to the view; a pinch scales it, a drag moves
 * a zoomed image and a fling lets it glide (gesture2 detectors and flingers), a double tap
 * (PhotoTapListener) steps the zoom around the tapped point; single taps go to the tap listeners.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

	public interface OnPhotoTapListener {
		/** x, y: tap position as a fraction (0..1) of the shown image. */
		void onPhotoTap(View view, float x, float y);
	}

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	/**
	 * Zoom levels on top of the fit: pinching in stops once getScale reaches the maximum, and
	 * releasing below the minimum animates back to it.
	 */
	private static final float MINIMUM_SCALE = 1.0f;
	private static final float MEDIUM_SCALE = 1.75f;
	private static final float MAXIMUM_SCALE = 3.0f;

	private final ImageView imageView;
	private final GestureDetector gestureDetector;
	private final GestureDetectorInterface scaleDragDetector;
	/**
	 * Identity means the image is exactly fitted and centred.
	 */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	/**
	 * Scratch buffer reused by getScale, which runs on every touch and animation frame.
	 */
	private final float[] matrixValues = new float[9];
	private OnPhotoTapListener photoTapListener;
	private OnViewTapListener viewTapListener;
	/**
	 * Kept so the next finger-down can stop a fling still running.
	 */
	private FlingRunnable currentFling;
	private final ViewTreeObserver.OnPreDrawListener preDrawListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		// The view applies setImageMatrix only with the MATRIX scale type.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		gestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener());
		gestureDetector.setOnDoubleTapListener(new PhotoTapListener(this));
		scaleDragDetector = GestureDetectorFactory.create(imageView.getContext(), this);
		// the fit depends on the view size and the image, both known only later: fit before drawing
		preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				update();
				return true;
			}
		};
		imageView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
		imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				ViewTreeObserver observer = v.getViewTreeObserver();
				// Removing first keeps a reattached view from holding the listener twice; the
				// observer is looked up again because it may differ after attach.
				observer.removeOnPreDrawListener(preDrawListener);
				observer.addOnPreDrawListener(preDrawListener);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				v.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
			}
		});
		// Fits at once in case the view already has a size and a drawable.
		update();
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	public OnPhotoTapListener getOnPhotoTapListener() {
		return photoTapListener;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	public OnViewTapListener getOnViewTapListener() {
		return viewTapListener;
	}

	public float getMinimumScale() {
		return MINIMUM_SCALE;
	}

	public float getMediumScale() {
		return MEDIUM_SCALE;
	}

	public float getMaximumScale() {
		return MAXIMUM_SCALE;
	}

	/** Current zoom on top of the fitted image (1 = fitted). */
	public float getScale() {
		suppMatrix.getValues(matrixValues);
		// Length of the matrix's first column, so the value holds even with a skew term; a pure
		// scale of 2 gives sqrt(4 + 0) = 2.
		return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
				+ matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
	}

	public void setScale(final float scale, final float focalX, final float focalY, boolean animate) {
		if (!animate) {
			applyScale(scale, focalX, focalY);
			return;
		}
		// Each frame scales by the frame value over the current zoom, so steps compound to the
		// animated value: from 1.0, frame 1.2 posts 1.2, then frame 1.5 posts 1.5 / 1.2 = 1.25.
		ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				// The final frame goes through applyScale, so reaching the minimum resets the
				// matrix exactly rather than landing near it.
				if (animation.getAnimatedFraction() >= 1f) {
					applyScale(scale, focalX, focalY);
				} else {
					float delta = value / getScale();
					suppMatrix.postScale(delta, delta, focalX, focalY);
					update();
				}
			}
		});
		animator.start();
	}

	private void applyScale(float scale, float focalX, float focalY) {
		// At or below the minimum the matrix is reset, which also drops any pan and recentres the
		// fitted image.
		if (scale <= MINIMUM_SCALE) {
			suppMatrix.reset();
		} else {
			// Relative factor: going from zoom 1.5 to 3 posts 3 / 1.5 = 2 around the focal point.
			float delta = scale / getScale();
			suppMatrix.postScale(delta, delta, focalX, focalY);
		}
		update();
	}

	/** Where the image is drawn in the view, or null when there is no image. */
	public RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		// The same RectF is returned on every call, so a caller that keeps it must copy it.
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(displayRect);
		return displayRect;
	}

	private Matrix getDrawMatrix() {
		drawMatrix.reset();
		Drawable d = imageView.getDrawable();
		// Without a positive drawable and view size the fit stays identity and only suppMatrix
		// applies.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth() > 0 && viewHeight() > 0) {
			// CENTER scales uniformly to fit and centres: a 200x100 image in a 400x400 area is
			// scaled by 2 to 400x200 and placed 100 px down.
			drawMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, viewWidth(), viewHeight()), Matrix.ScaleToFit.CENTER);
		}
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	private int viewWidth() {
		return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}

	private int viewHeight() {
		return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}

	/** Keeps a zoomed image covering the view (or centred where it is smaller), then redraws. */
	private void update() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			// The correction goes into suppMatrix, so it persists and the next gesture starts from
			// the corrected position.
			suppMatrix.postTranslate(correction(rect.left, rect.right, viewWidth()),
					correction(rect.top, rect.bottom, viewHeight()));
		}
		// The draw matrix is rebuilt here because the correction just changed suppMatrix.
		imageView.setImageMatrix(getDrawMatrix());
	}

	/**
	 * A span that fits is centred: span 200 in size 400 starting at 50 moves by (400 - 200) / 2 -
	 * 50 = 50. Otherwise a gap at the start is closed by -start and a gap at the end by size -
	 * end: start -30, end 350, size 400 moves by 50.
	 */
	private static float correction(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// Drags during a pinch are dropped so the pan does not fight the scale focus.
		if (scaleDragDetector.isInProgress()) {
			return;
		}
		suppMatrix.postTranslate(dx, dy);
		update();
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		// Replaces the stored reference; onTouch cancels this fling on the next finger-down.
		currentFling = new FlingRunnable(imageView.getContext());
		currentFling.fling(rect, (int) velocityX, (int) velocityY);
		imageView.post(currentFling);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		// Zooming out is always allowed; zooming in is checked before the step, so one step can
		// pass the maximum: 2.9 times 1.1 gives 3.19.
		if (getScale() < MAXIMUM_SCALE || scaleFactor < 1f) {
			suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			update();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (currentFling != null) {
				currentFling.cancel();
				currentFling = null;
			}
			// a zoomed image takes the drags; at the fitted size they swipe the pager
			if (v.getParent() != null) {
				v.getParent().requestDisallowInterceptTouchEvent(getScale() > MINIMUM_SCALE);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP && getScale() < MINIMUM_SCALE) {
			setScale(MINIMUM_SCALE, v.getWidth() / 2f, v.getHeight() / 2f, true);
		}
		// Both detectors see every event, and returning true keeps the rest of the gesture coming
		// to this listener.
		scaleDragDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/** Moves the image along a fling, one frame at a time. */
	private class FlingRunnable implements Runnable {
		private final FlingScroller scroller;
		private int currentX;
		private int currentY;

		FlingRunnable(Context context) {
			// Picks Scroller before API 9, OverScroller up to API 13 and the API 14 flinger after
			// that.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				scroller = new ScrollerFlinger(context);
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				scroller = new OverScrollerFlinger(context);
			} else {
				scroller = new Api14OverScrollerFlinger(context);
			}
		}

		void fling(RectF rect, int velocityX, int velocityY) {
			// The fling runs in scroll coordinates: an image whose left edge is at -120 starts at
			// scroll x 120, and the range runs from 0 to how far the image overhangs the view.
			currentX = Math.round(-rect.left);
			currentY = Math.round(-rect.top);
			// Clamped at 0, so an axis on which the image is no larger than the view gets no
			// travel.
			int maxX = Math.max(0, Math.round(rect.width() - viewWidth()));
			int maxY = Math.max(0, Math.round(rect.height() - viewHeight()));
			scroller.fling(currentX, currentY, velocityX, velocityY, 0, maxX, 0, maxY, 0, 0);
		}

		void cancel() {
			scroller.forceFinished(true);
		}

		@Override
		public void run() {
			// Ending here stops the frame chain once the scroller finishes or is cancelled.
			if (scroller.isFinished() || !scroller.computeScrollOffset()) {
				return;
			}
			int newX = scroller.getCurrX();
			int newY = scroller.getCurrY();
			// Scroll position and image move in opposite directions: scroll x going from 120 to
			// 150 moves the image by -30.
			suppMatrix.postTranslate(currentX - newX, currentY - newY);
			update();
			currentX = newX;
			currentY = newY;
			// Schedules the next step for the next animation frame.
			imageView.postOnAnimation(this);
		}
	}
}
