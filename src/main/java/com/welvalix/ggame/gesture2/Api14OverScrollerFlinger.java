/*
 * Fling scroller for API 14 and up that steps the OverScroller directly, skipping the parent's
 * pending-finish extra step.
 */
package com.welvalix.ggame.gesture2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class Api14OverScrollerFlinger extends OverScrollerFlinger
{
	public Api14OverScrollerFlinger(final Context context)
	{
		super(context);
	}

	@Override
	public boolean computeScrollOffset()
	{
		return mScroller.computeScrollOffset();
	}
}
