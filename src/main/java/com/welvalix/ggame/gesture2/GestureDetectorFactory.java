/*
 * Picks a detector by SDK level and attaches the listener: the single-pointer one below ECLAIR,
 * the multi-pointer one below FROYO, and the scaling one otherwise. Example: API 7 gets
 * MultiPointerGestureDetector.
 */
package com.welvalix.ggame.gesture2;

import android.content.Context;
import android.os.Build;

public final class GestureDetectorFactory
{
	public static GestureDetectorInterface create(final Context context, OnGestureListener listener)
	{
		GestureDetectorInterface g;

		final int SDK_INT = Build.VERSION.SDK_INT;
		if (SDK_INT < Build.VERSION_CODES.ECLAIR)
		{
			g = new BaseGestureDetector(context);
		} else if (SDK_INT < Build.VERSION_CODES.FROYO)
		{
			g = new MultiPointerGestureDetector(context);
		} else
		{
			g = new ScalingGestureDetector(context);
		}

		g.setListener(listener);

		return g;
	}

}
