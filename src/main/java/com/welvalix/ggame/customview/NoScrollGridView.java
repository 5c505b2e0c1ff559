package com.welvalix.ggame.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Description: 这是防止GridView显示不全的自定义控件
 * <p>
 */
public class NoScrollGridView extends GridView {

  public NoScrollGridView(Context context) {
    super(context);
    // 取消点击时的选中背景
    this.initSelector();
  }

  public NoScrollGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // 取消点击时的选中背景
    this.initSelector();
  }

  /**
   * 取消点击时的选中背景
   */
  private void initSelector() {
    // Colour 0 is fully transparent, so pressing an item draws no visible selector.
    ColorDrawable dw = new ColorDrawable(0);
    this.setSelector(dw);
  }

  public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // 取消点击时的选中背景
    this.initSelector();
  }

  /**
   * The AT_MOST height of Integer.MAX_VALUE >> 2 fits in the spec's size bits, so the grid grows
   * to show all items instead of clipping them to a scrolling viewport.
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
