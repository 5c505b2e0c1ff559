/*
 * Adds pinch-zoom on top of multi-pointer drag and fling. Every event goes to the
 * ScaleGestureDetector first and then to the inherited handling, so scaling and dragging see the
 * same event stream. Valid scale factors are reported to the listener together with the focus
 * point.
 */
package com.welvalix.ggame.gesture2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(Build.VERSION_CODES.FROYO)
public class ScalingGestureDetector extends MultiPointerGestureDetector
{
	protected final ScaleGestureDetector mScaleDetector;
	public ScalingGestureDetector(final Context context)
	{
		super(context);

		final ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener()
		{

			@Override
			public boolean onScale(final ScaleGestureDetector detector)
			{
				final float scaleFactor = detector.getScaleFactor();

				// Returning false for a NaN or infinite factor tells ScaleGestureDetector the
				// event was not handled, so it keeps accumulating the span change until a valid
				// factor is accepted.
				if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
					return false;

				mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());

				return true;
			}

			@Override
			public boolean onScaleBegin(final ScaleGestureDetector detector)
			{
				return true;
			}

			@Override
			public void onScaleEnd(final ScaleGestureDetector detector)
			{
				// NO OP
			}

		};

		mScaleDetector = new ScaleGestureDetector(context, mScaleListener);
	}

	@Override
	public boolean isInProgress()
	{
		// Reports whether a pinch is under way, unlike the base detectors, which always report
		// false.
		return mScaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev)
	{
		mScaleDetector.onTouchEvent(ev);

		return super.onTouchEvent(ev);
	}
}
