package com.welvalix.ggame.danmaku;

/**
 * Sets an offset from two values, three coordinates, or three rotations plus a Z translation;
 * also the listener of the gesture2 detectors (drag, fling, pinch).
 */
public interface PointSetter {
	void setOffset(float rotateX, float rotateY);

	void setOffset(float x, float y, float z);

	void setOffset(float rotateX, float rotateY, float rotateZ,
			float transtateZ);

	/** A finger moved by (dx, dy) pixels (gesture2 detectors). */
	void onDrag(float dx, float dy);

	/** The finger left at (startX, startY) with the given velocities in pixels per second. */
	void onFling(float startX, float startY, float velocityX, float velocityY);

	/** A pinch changed the scale by scaleFactor around (focusX, focusY). */
	void onScale(float scaleFactor, float focusX, float focusY);
}
