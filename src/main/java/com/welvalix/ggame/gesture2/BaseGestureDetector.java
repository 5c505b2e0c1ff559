/*
 * Turns raw touch events into drag and fling callbacks on an OnGestureListener. A gesture becomes
 * a drag once movement from the last recorded point reaches the touch slop, and from then on each
 * move reports its delta. On release, the velocity tracker decides whether to report a fling.
 * Subclasses change which pointer is read by overriding getEventX and getEventY.
 */
package com.welvalix.ggame.gesture2;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class BaseGestureDetector implements GestureDetectorInterface
{
	float mLastX;
	float mLastY;
	private boolean mDragging;
	private VelocityTracker mVelocityTracker;
	final float mMinFlingVelocity;
	final float mTouchSlop;
	/**
	 * Must be set through setListener before touch events arrive, because drag and fling call it
	 * without a null check.
	 */
	protected OnGestureListener mListener;

	@Override
	public void setListener(OnGestureListener mListener)
	{
		this.mListener = mListener;
	}

	public BaseGestureDetector(final Context c)
	{
		final ViewConfiguration vc = ViewConfiguration.get(c);
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
		mTouchSlop = vc.getScaledTouchSlop();
	}

	float getEventX(final MotionEvent event)
	{
		return event.getX();
	}

	float getEventY(final MotionEvent event)
	{
		return event.getY();
	}

	@Override
	public boolean isInProgress()
	{
		return false;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev)
	{
		// The raw action value is compared, so secondary-pointer down and up actions match no case
		// here.
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		{
			mVelocityTracker = VelocityTracker.obtain();
			if (null != mVelocityTracker)
			{
				mVelocityTracker.addMovement(ev);
			} else
			{
				Log.i("CupcakeGestureDetector", "Velocity tracker is null");
			}

			mLastX = getEventX(ev);
			mLastY = getEventY(ev);
			mDragging = false;
			break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			final float x = getEventX(ev);
			final float y = getEventY(ev);
			final float dx = x - mLastX;
			final float dy = y - mLastY;

			// Until dragging starts, mLastX and mLastY stay at the down point, so the distance is
			// the total travel. Example: dx 3 and dy 4 give 5, which starts a drag only if the
			// slop is 5 or less.
			if (!mDragging)
			{
				// Use Pythagoras to see if drag length is larger than
				// touch slop
				mDragging = (float) Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
			}

			if (mDragging)
			{
				mListener.onDrag(dx, dy);

				mLastX = x;
				mLastY = y;

				if (null != mVelocityTracker)
				{
					mVelocityTracker.addMovement(ev);
				}
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		{
			// Recycle Velocity Tracker
			if (null != mVelocityTracker)
			{
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		{
			if (mDragging)
			{
				if (null != mVelocityTracker)
				{
					mLastX = getEventX(ev);
					mLastY = getEventY(ev);

					// Compute velocity in pixels per second
					mVelocityTracker.addMovement(ev);
					// Passing 1000 yields pixels per second, the same unit as the minimum fling
					// velocity.
					mVelocityTracker.computeCurrentVelocity(1000);

					final float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker.getYVelocity();

					// If the velocity reaches minVelocity, call
					// listener
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinFlingVelocity)
					{
						// Velocities are negated before reporting, so the listener receives the
						// opposite of the finger's direction.
						mListener.onFling(mLastX, mLastY, -vX, -vY);
					}
				}
			}

			// Recycle Velocity Tracker
			if (null != mVelocityTracker)
			{
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			break;
		}
		}

		// Every event is reported as handled.
		return true;
	}
}
