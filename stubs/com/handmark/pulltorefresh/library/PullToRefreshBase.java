/* Stand-in for the (not served) handmark PullToRefresh library: a plain vertical LinearLayout
 * holding the real refreshable view. A downward drag at the top (or upward at the end) past a
 * threshold, or setRefreshing(), marks it refreshing and calls the refresh listener; no header
 * or animation is drawn. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * Only RESET and REFRESHING exist here; the library also has pull, release, manual-refreshing
	 * and overscroll states.
	 */
	public enum State {
		RESET, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnPullEventListener<T> mOnPullEventListener;
	private float mDownY;
	private boolean mPulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Builds the wrapped view; attrs are the layout's own, so list attributes reach it. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Children declared inside this view in a layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// When the wrapped view is no ViewGroup, the child is added to this layout itself, where
		// the library throws UnsupportedOperationException.
		if (mRefreshableView instanceof ViewGroup && child != mRefreshableView) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnPullEventListener(OnPullEventListener<T> listener) {
		mOnPullEventListener = listener;
	}

	/** Shows the refreshing state and notifies the refresh listener. */
	public final void setRefreshing() {
		startRefresh(mMode.allowsStart() || !mMode.allowsEnd() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
	}

	public final void onRefreshComplete() {
		mState = State.RESET;
	}

	private void startRefresh(Mode direction) {
		if (isRefreshing()) {
			return;
		}
		mState = State.REFRESHING;
		if (mOnPullEventListener != null) {
			// The pull-event listener hears only the start of a refresh here; the library calls it
			// on every state change.
			mOnPullEventListener.onPullEvent(this, mState, direction);
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || isRefreshing()) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
			mPulling = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = event.getY() - mDownY;
			mPulling = (dy > 0 && mMode.allowsStart() && isReadyForPullStart())
					|| (dy < 0 && mMode.allowsEnd() && isReadyForPullEnd());
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mPulling) {
			return super.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mPulling = false;
			float dy = event.getY() - mDownY;
			// A fixed 64 dp drag starts the refresh, where the library waits for the header to be
			// pulled out in full.
			float threshold = 64 * getResources().getDisplayMetrics().density;
			if (action == MotionEvent.ACTION_UP && Math.abs(dy) > threshold) {
				startRefresh(dy > 0 ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
			}
		}
		return true;
	}
}
