package com.welvalix.ggame.common;

/**
 * A fling animation source (Scroller or OverScroller behind it, see gesture2): start a fling,
 * then poll computeScrollOffset and read the current position.
 */
public abstract class FlingScroller {

	/** Advances the animation; returns true while it is still running. */
	public abstract boolean computeScrollOffset();

	/**
	 * overX and overY let the fling travel that far past the min/max bounds.
	 */
	public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
			int minY, int maxY, int overX, int overY);

	/**
	 * true stops the fling where it is; isFinished then reports true.
	 */
	public abstract void forceFinished(boolean finished);

	public abstract boolean isFinished();

	/**
	 * Meaningful after computeScrollOffset has advanced the animation.
	 */
	public abstract int getCurrX();

	public abstract int getCurrY();
}
