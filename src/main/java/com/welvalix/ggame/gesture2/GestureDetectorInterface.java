/*
 * Contract shared by the gesture detectors that GestureDetectorFactory creates and configures.
 */
package com.welvalix.ggame.gesture2;

import android.view.MotionEvent;

public interface GestureDetectorInterface
{
	public boolean onTouchEvent(MotionEvent event);

	public boolean isInProgress();

	public void setListener(OnGestureListener listener);
}
