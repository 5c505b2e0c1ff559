package com.welvalix.ggame.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Description: 这是防止GridView显示不全的自定义控件
 * <p>
 */
public class LiveGridView extends GridView {

  public LiveGridView(Context context) {
    super(context);
  }

  public LiveGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LiveGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * AT_MOST with Integer.MAX_VALUE >> 2 (536870911) lets the grid measure every row. It then takes
   * its full content height inside a scrolling parent instead of scrolling itself.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The two leftmost bits in the height measure spec have
    // a special meaning, hence we can't use them to describe height.
    int heightSpec =
        MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

    super.onMeasure(widthMeasureSpec, heightSpec);
  }

}
