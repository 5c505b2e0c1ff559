package com.welvalix.ggame.customview;

import android.view.MotionEvent;

/**
 * Helpers for multi-touch MotionEvents.
 */
public class MotionEventUtils {

	/** Index of the pointer that went down or up, taken from an ACTION_POINTER_* action. */
	public static int getActionPointerIndex(int action) {
		// Bits 8 to 15 hold the index: action 0x0105, the second pointer going down, gives 1.
		return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}
}
