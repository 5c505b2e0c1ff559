/* Stand-in for the (not served) cpoopc ScrollableLayout library: a vertical LinearLayout whose
 * first child is a header; a vertical drag scrolls the header out (up to its height) and back in
 * once the current page is at its top, and the content below gets the layout's full height. */
package com.cpoopc.scrollablelayoutlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class ScrollableLayout extends LinearLayout {

	public interface OnScrollListener {
		void onScroll(int currentY, int maxY);
	}

	private final ScrollableHelper mHelper = new ScrollableHelper();
	private OnScrollListener onScrollListener;
	private int maxY;
	private float mDownY;
	private float mLastY;
	private final int mTouchSlop;

	public ScrollableLayout(Context context) {
		this(context, null);
	}

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ScrollableHelper getHelper() {
		return mHelper;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/** A pull-to-refresh may start only when the header is fully shown and the page is at its top. */
	public boolean canPtr() {
		return getScrollY() == 0 && mHelper.isTop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() > 0) {
			measureChildWithMargins(getChildAt(0), widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
			maxY = getChildAt(0).getMeasuredHeight();
		}
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = mLastY = y;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(y - mDownY) > mTouchSlop) {
			mLastY = y;
			return (y < mDownY && getScrollY() < maxY) || (y > mDownY && getScrollY() > 0 && mHelper.isTop());
		}
		return false;
	}

	/**
	 * The header follows the finger only; nothing continues after release, unlike the library,
	 * which flings it on with a scroller.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			scrollBy(0, (int) (mLastY - ev.getY()));
			mLastY = ev.getY();
		}
		return true;
	}

	@Override
	public void scrollTo(int x, int y) {
		y = Math.max(0, Math.min(y, maxY));
		super.scrollTo(x, y);
		if (onScrollListener != null) {
			onScrollListener.onScroll(y, maxY);
		}
	}
}
