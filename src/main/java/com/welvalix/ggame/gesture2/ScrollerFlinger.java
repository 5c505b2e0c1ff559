/*
 * Adapts android.widget.Scroller to the FlingScroller interface by forwarding each call unchanged,
 * except that fling drops the overscroll distances.
 */
package com.welvalix.ggame.gesture2;

import android.content.Context;
import android.widget.Scroller;

import com.welvalix.ggame.common.FlingScroller;

public class ScrollerFlinger extends FlingScroller
{
	private final Scroller mScroller;

	public ScrollerFlinger(final Context context)
	{
		mScroller = new Scroller(context);
	}

	@Override
	public boolean computeScrollOffset()
	{
		return mScroller.computeScrollOffset();
	}

	@Override
	public void fling(final int startX, final int startY, final int velocityX, final int velocityY, final int minX, final int maxX, final int minY, final int maxY, final int overX, final int overY)
	{
		// Scroller.fling has no overscroll parameters, so overX and overY are dropped and the
		// fling stops at the min and max bounds.
		mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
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
