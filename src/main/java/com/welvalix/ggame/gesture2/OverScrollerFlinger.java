/*
 * Adapts android.widget.OverScroller to the FlingScroller interface, forwarding fling, finish and
 * position calls unchanged, including the overscroll distances. When a finish is pending,
 * computeScrollOffset advances the scroller one extra step first and then clears that flag.
 */
package com.welvalix.ggame.gesture2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

import com.welvalix.ggame.common.FlingScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class OverScrollerFlinger extends FlingScroller
{
	protected final OverScroller mScroller;

	public OverScrollerFlinger(final Context context)
	{
		mScroller = new OverScroller(context);
	}

	private boolean mFinishPending = false;

	@Override
	public boolean computeScrollOffset()
	{
		// When a finish is pending, one extra step is taken and its result discarded before the
		// step whose result is returned.
		if (mFinishPending)
		{
			mScroller.computeScrollOffset();
			mFinishPending = false;
		}

		return mScroller.computeScrollOffset();
	}

	@Override
	public void fling(final int startX, final int startY, final int velocityX, final int velocityY, final int minX, final int maxX, final int minY, final int maxY, final int overX, final int overY)
	{
		mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
	}

	@Override
	public void forceFinished(final boolean finished)
	{
		mScroller.forceFinished(finished);
	}

	@Override
	public boolean isFinished()
	{
		return mScroller.isFinished();
	}

	@Override
	public int getCurrX()
	{
		return mScroller.getCurrX();
	}

	@Override
	public int getCurrY()
	{
		return mScroller.getCurrY();
	}
}
