/*
 * Extends the base detector to follow one tracked pointer through multi-touch. Each event first
 * updates the active pointer id, then recomputes that pointer's index, so the inherited drag and
 * fling logic reads its coordinates.
 */
package com.welvalix.ggame.gesture2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

import com.welvalix.ggame.customview.MotionEventUtils;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class MultiPointerGestureDetector extends BaseGestureDetector
{
	private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
	private int mActivePointerIndex = 0;

	public MultiPointerGestureDetector(final Context context)
	{
		super(context);
	}

	@Override
	float getEventX(final MotionEvent event)
	{
		try
		{
			return event.getX(mActivePointerIndex);
		} catch (Exception e)
		{
			return event.getX();
		}
	}

	@Override
	float getEventY(final MotionEvent event)
	{
		try
		{
			return event.getY(mActivePointerIndex);
		} catch (Exception e)
		{
			return event.getY();
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev)
	{
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
		{
			mActivePointerId = ev.getPointerId(0);
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		{
			mActivePointerId = MotionEvent.INVALID_POINTER_ID;
			break;
		}
		case MotionEvent.ACTION_POINTER_UP:
		{
			final int pointerIndex = MotionEventUtils.getActionPointerIndex(action);
			final int pointerId = ev.getPointerId(pointerIndex);
			if (pointerId == mActivePointerId)
			{
				// When the tracked finger lifts, tracking moves to the other of the first two
				// pointers. The last point is reset to that pointer so the next move does not
				// jump. Example: lifting index 0 switches tracking to index 1.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				mActivePointerId = ev.getPointerId(newPointerIndex);
				mLastX = ev.getX(newPointerIndex);
				mLastY = ev.getY(newPointerIndex);
			}
			break;
		}
		}

		// With no active pointer, pointer id 0 is looked up instead. If the lookup fails,
		// getEventX and getEventY fall back through their catch blocks to the event's default
		// coordinates.
		mActivePointerIndex = ev.findPointerIndex(mActivePointerId != MotionEvent.INVALID_POINTER_ID ? mActivePointerId : 0);

		return super.onTouchEvent(ev);
	}
}
