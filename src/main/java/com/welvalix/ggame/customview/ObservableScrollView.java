/*
 * ScrollView that passes every scroll change, together with the view and its new and old offsets,
 * to at most one listener.
 */
package com.welvalix.ggame.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 描述:带滚动监听的ScrollView类<br>
 * <p>
 */
public class ObservableScrollView extends ScrollView {

  public interface ScrollListener {

    void onScrollChanged2(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

  }

  /**
   * Holds a single listener; setting a new one replaces the old, and setting null stops the
   * forwarding.
   */
  private ScrollListener scrollListener = null;

  public ObservableScrollView(Context context) {
    super(context);
  }

  public ObservableScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * 设置滚动接口
   */
  public void setScrollViewListener(ScrollListener listener) {
    scrollListener = listener;
  }

  @Override
  protected void onScrollChanged(int x, int y, int oldx, int oldy) {
    // Super runs first, so the ScrollView's own handling is finished before the listener sees the
    // offsets.
    super.onScrollChanged(x, y, oldx, oldy);
    if (scrollListener != null) {
      scrollListener.onScrollChanged2(this, x, y, oldx, oldy);
    }
  }

}
