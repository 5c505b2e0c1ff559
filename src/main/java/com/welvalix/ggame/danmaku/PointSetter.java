package com.welvalix.ggame.danmaku;

/**
 * Declares setOffset overloads taking two rotations, three coordinates, or three rotations plus a
 * Z value.
 */
public interface PointSetter {
	void setOffset(float rotateX, float rotateY);

	void setOffset(float x, float y, float z);

	void setOffset(float rotateX, float rotateY, float rotateZ,
			float transtateZ);
}
