package com.welvalix.ggame.gesture2;

/**
 * What the detectors report: drags, flings and pinches (PhotoViewAttacher listens).
 */
public interface OnGestureListener
{
	/** A finger moved by (dx, dy) pixels. */
	public void onDrag(float dx, float dy);

	/** The finger left at (startX, startY); the velocities (pixels per second) are negated. */
	public void onFling(float startX, float startY, float velocityX, float velocityY);

	/** A pinch changed the scale by scaleFactor around (focusX, focusY). */
	public void onScale(float scaleFactor, float focusX, float focusY);
}
