/* Stand-in for the (not served) DanmakuFlameMaster library: a plain view, no renderer. It keeps
 * the danmaku items, runs a play clock (start/pause/resume/release), reports prepared() once the
 * parser's items are loaded, and draws the text of the items due in the last few seconds as
 * plain lines. */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {

	private static final long SHOW_MILLIS = 4000;

	private final List<BaseDanmaku> mItems = new ArrayList<BaseDanmaku>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private DrawHandler.Callback mCallback;
	private DanmakuContext mContext;
	private boolean mStarted;
	private boolean mDanmakuVisible = true;
	private long mBaseTime;
	private long mPausedAt = -1;

	public DanmakuView(Context context) {
		super(context);
	}

	public DanmakuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void prepare(final BaseDanmakuParser parser, DanmakuContext config) {
		mContext = config;
		final float density = getResources().getDisplayMetrics().density;
		parser.setConfig(config).setDisplayer(new IDisplayer() {
			@Override
			public float getDensity() {
				return density;
			}
		});
		// Parsing runs on the main thread through this posted task, whereas the library parses on
		// its own drawing thread before it reports prepared().
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				IDanmakus parsed = parser.getDanmakus();
				if (parsed instanceof Danmakus) {
					mItems.addAll(((Danmakus) parsed).items);
				}
				if (mCallback != null) {
					mCallback.prepared();
				}
			}
		});
	}

	/**
	 * Empty here; the library's view draws a frame-rate counter when this is enabled.
	 */
	public void showFPS(boolean show) {
	}

	/**
	 * Empty here; the library turns its drawing cache on or off.
	 */
	public void enableDanmakuDrawingCache(boolean enable) {
	}

	@Override
	public void start() {
		mBaseTime = SystemClock.uptimeMillis();
		mPausedAt = -1;
		mStarted = true;
		postInvalidate();
	}

	@Override
	public void pause() {
		if (mStarted && mPausedAt < 0) {
			mPausedAt = getCurrentTime();
		}
	}

	@Override
	public void resume() {
		if (mPausedAt >= 0) {
			mBaseTime = SystemClock.uptimeMillis() - mPausedAt;
			mPausedAt = -1;
			postInvalidate();
		}
	}

	@Override
	public void release() {
		mStarted = false;
		mItems.clear();
		mHandler.removeCallbacksAndMessages(null);
		postInvalidate();
	}

	@Override
	public void show() {
		mDanmakuVisible = true;
		postInvalidate();
	}

	@Override
	public void hide() {
		mDanmakuVisible = false;
		postInvalidate();
	}

	@Override
	public boolean isShown() {
		return mDanmakuVisible && super.isShown();
	}

	@Override
	public long getCurrentTime() {
		if (!mStarted) {
			return 0;
		}
		return mPausedAt >= 0 ? mPausedAt : SystemClock.uptimeMillis() - mBaseTime;
	}

	@Override
	public void addDanmaku(BaseDanmaku item) {
		mItems.add(item);
		long due = Math.max(0, item.getTime() - getCurrentTime());
		postInvalidateDelayed(due);
		postInvalidateDelayed(due + SHOW_MILLIS);
	}

	@Override
	public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
		postInvalidate();
	}

	/** The items due in the last few seconds of the play clock. */
	@Override
	public IDanmakus getCurrentVisibleDanmakus() {
		Danmakus visible = new Danmakus();
		long now = getCurrentTime();
		for (BaseDanmaku item : new ArrayList<BaseDanmaku>(mItems)) {
			if (item.getTime() <= now && now - item.getTime() < SHOW_MILLIS) {
				visible.addItem(item);
			}
		}
		return visible;
	}

	@Override
	public void setCallback(DrawHandler.Callback callback) {
		mCallback = callback;
	}

	/** Accepted only: the plain view does not hit-test its text, so no click is reported. */
	@Override
	public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
	}

	/**
	 * Stacks the newest visible items as plain lines, up to the context's line limit or 5 by
	 * default, whereas the library scrolls them across the view.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (!mStarted || !mDanmakuVisible) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float scale = mContext != null ? mContext.scaleTextSize : 1.0f;
		Integer maxLines = mContext != null && mContext.maximumLines != null ? mContext.maximumLines.get(BaseDanmaku.TYPE_SCROLL_RL) : null;
		List<BaseDanmaku> shown = new ArrayList<BaseDanmaku>(((Danmakus) getCurrentVisibleDanmakus()).items);
		float y = 0;
		for (int i = Math.max(0, shown.size() - (maxLines != null ? maxLines : 5)); i < shown.size(); i++) {
			BaseDanmaku item = shown.get(i);
			mPaint.setColor(item.textColor);
			mPaint.setTextSize((item.textSize > 0 ? item.textSize : 25 * density) * scale);
			y += mPaint.getTextSize() + item.padding;
			canvas.drawText(String.valueOf(item.text), item.padding, y, mPaint);
		}
	}
}
